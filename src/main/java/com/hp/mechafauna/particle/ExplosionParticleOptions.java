/*
 * Carries one float, the blast radius, through every path a particle option travels. The codec,
 * the network deserializer and the m_7711_ writer each handle just that float. The command
 * deserializer reads back the text that m_5942_ writes. On the client, Provider turns the options
 * into a vanilla explosion puff whose size field is set from the radius. m_6012_ ties the options
 * to the registered type in ModParticles.
 */
package com.hp.mechafauna.particle;

import com.hp.mechafauna.registry.ModParticles;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.HugeExplosionParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Options of the mechafauna:explosion particle: one explosion puff whose size follows
 * {@code scale}, the radius of the blast in blocks.
 */
public record ExplosionParticleOptions(float scale) implements ParticleOptions {
    /**
     * The codec maps the options to and from a bare float, so the encoded form is just the radius.
     */
    public static final Codec<ExplosionParticleOptions> CODEC = Codec.FLOAT.xmap(ExplosionParticleOptions::new,
            ExplosionParticleOptions::scale);

    /** Reads " SCALE" after the id in a /particle command, or the float written to the network. */
    public static final ParticleOptions.Deserializer<ExplosionParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public ExplosionParticleOptions m_5739_(ParticleType<ExplosionParticleOptions> type, StringReader reader)
                throws CommandSyntaxException {
            // The reader expects one space and then a float. Anything else throws a
            // CommandSyntaxException.
            reader.expect(' ');
            return new ExplosionParticleOptions(reader.readFloat());
        }

        @Override
        public ExplosionParticleOptions m_6507_(ParticleType<ExplosionParticleOptions> type, FriendlyByteBuf buffer) {
            // This reads exactly the one float written by m_7711_, so the two must stay in the
            // same order and width.
            return new ExplosionParticleOptions(buffer.readFloat());
        }
    };

    @Override
    public ParticleType<ExplosionParticleOptions> m_6012_() {
        return ModParticles.EXPLOSION.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(this.scale);
    }

    @Override
    public String m_5942_() {
        // The text form is the registry id, a space, then the scale, which matches what the
        // command reader parses.
        return BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()) + " " + this.scale;
    }

    /** Client side: makes the explosion particle from the vanilla explosion sprites. */
    public static class Provider implements ParticleProvider<ExplosionParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ExplosionParticleOptions options, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            // The three speed arguments are ignored; only the position and the scale are used.
            return new ScaledExplosionParticle(level, x, y, z, options.scale(), this.sprites);
        }
    }

    /**
     * The vanilla explosion puff with its half size set from the blast radius: half the radius,
     * so a radius of 4 (TNT) gives vanilla's largest puff (half size 2).
     */
    static class ScaledExplosionParticle extends HugeExplosionParticle {
        ScaledExplosionParticle(ClientLevel level, double x, double y, double z, float scale, SpriteSet sprites) {
            super(level, x, y, z, 0.0D, sprites);
            // A scale of 6 sets the field to 3; a negative scale is clamped, which sets it to 0.
            this.f_107663_ = Math.max(0.0F, scale) * 0.5F;
        }
    }
}
