// Stand-in for Minecraft: a value that can be stored in a compound tag, written from how mechafauna calls it.
package net.minecraft.nbt;

/**
 * This has no methods, unlike Minecraft's Tag, which can write itself, copy itself and report its
 * type id.
 */
public interface Tag {
}
