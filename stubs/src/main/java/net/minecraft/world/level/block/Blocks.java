// Stand-in for Minecraft: the blocks of the flat stand-in world, written from how mechafauna calls it.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", true);
    public static final Block f_50069_ = new Block("minecraft:stone", false);
}
