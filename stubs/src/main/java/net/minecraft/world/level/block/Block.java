// Stand-in for Minecraft: a block kind with its single default state, written from how mechafauna calls it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    /** Stand-in constructor: any block but air is solid. */
    public Block(String name, boolean air) {
        this.name = name;
        this.defaultState = new BlockState(this, air);
    }

    public BlockState m_49966_() {
        return this.defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + this.name + "}";
    }
}
