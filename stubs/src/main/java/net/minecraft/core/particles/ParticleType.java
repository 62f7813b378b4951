// Stand-in for Minecraft: a registered kind of particle with how its options are read, written from how mechafauna calls it.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * Both arguments are dropped here, while Minecraft's ParticleType keeps the limiter flag and
     * the deserializer and hands them out again.
     */
    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
    }

    public abstract Codec<T> m_7652_();
}
