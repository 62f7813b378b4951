// Stand-in for Minecraft: the sprites of one particle type, written from how mechafauna calls it.
package net.minecraft.client.particle;

/**
 * Has none of Minecraft's sprite lookup methods.
 */
public interface SpriteSet {
}
