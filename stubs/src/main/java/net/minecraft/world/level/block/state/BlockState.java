// Stand-in for Minecraft: a block's state (air, or a full solid block), written from how mechafauna calls it.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    public boolean m_60795_() {
        return this.air;
    }

    public boolean m_280296_() {
        return !this.air;
    }

    @Override
    public String toString() {
        return this.block.toString();
    }
}
