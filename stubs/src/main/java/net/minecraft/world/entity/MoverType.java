// Stand-in for Minecraft: what is moving an entity in Entity.move, written from how mechafauna calls it.
package net.minecraft.world.entity;

/**
 * Minecraft also has other movers, such as PISTON.
 */
public enum MoverType {
    SELF
}
