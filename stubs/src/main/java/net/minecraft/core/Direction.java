// Stand-in for Minecraft: the six block face directions, written from how mechafauna calls it.
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
