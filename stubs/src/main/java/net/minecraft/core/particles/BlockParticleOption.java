// Stand-in for Minecraft: particle options naming a block state (block breaking bits), written from how mechafauna calls it.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return this.type;
    }

    /** Stand-in: block states are not sent over the network here. */
    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        throw new UnsupportedOperationException("Stand-in: block particles are not written to the network");
    }

    @Override
    public String m_5942_() {
        // This writes the state's own toString, where Minecraft writes the block state in command
        // syntax.
        return BuiltInRegistries.f_257034_.m_7981_(this.type) + " " + this.state;
    }
}
