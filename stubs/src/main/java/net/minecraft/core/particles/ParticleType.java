// Stand-in for Minecraft: a registered kind of particle with how its options are read, written from how mechafauna calls it.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final ParticleOptions.Deserializer<T> deserializer;

    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.overrideLimiter = overrideLimiter;
        this.deserializer = deserializer;
    }

    /** Stand-in: shown even past the client's particle limit. */
    public boolean overridesLimiter() {
        return this.overrideLimiter;
    }

    /** Stand-in: reads this type's options from a command or the network. */
    public ParticleOptions.Deserializer<T> deserializer() {
        return this.deserializer;
    }

    public abstract Codec<T> m_7652_();
}
