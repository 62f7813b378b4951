// Stand-in for Minecraft: an entity's pose, which picks its dimensions, written from how mechafauna calls it.
package net.minecraft.world.entity;

/**
 * Minecraft's Pose has constants such as STANDING; this one has none.
 */
public enum Pose {
}
