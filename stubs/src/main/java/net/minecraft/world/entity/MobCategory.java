// Stand-in for Minecraft: the spawn category an entity type belongs to, written from how mechafauna calls it.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories, such as AMBIENT.
 */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
