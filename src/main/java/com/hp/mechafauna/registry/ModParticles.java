/*
 * Creates a Forge deferred register for particle types under the mechafauna namespace and adds one
 * entry to it. EXPLOSION.get() only returns a value once the register has been attached to the mod
 * event bus and registration has run.
 */
package com.hp.mechafauna.registry;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** The particle types of the "mechafauna" namespace. */
public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.f_256890_,
            "mechafauna");

    /** A vanilla-style explosion puff whose size follows the explosion's radius. */
    public static final RegistryObject<ParticleType<ExplosionParticleOptions>> EXPLOSION = PARTICLE_TYPES.register("explosion",
            () -> new ParticleType<ExplosionParticleOptions>(false, ExplosionParticleOptions.DESERIALIZER) {
                @Override
                public Codec<ExplosionParticleOptions> m_7652_() {
                    // The codec is overridden so the type encodes its options through the float
                    // codec in ExplosionParticleOptions.
                    return ExplosionParticleOptions.CODEC;
                }
            });

    /**
     * The class only holds static registry fields and is never instantiated.
     */
    private ModParticles() {
    }
}
