// Stand-in for Minecraft: the vanilla explosion puff, a short-lived square stepping through its sprites, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class HugeExplosionParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    /** A multiplier of 0 gives a square of half side 2, of 1 a half side of 1. */
    protected HugeExplosionParticle(ClientLevel level, double x, double y, double z, double quadSizeMultiplier,
            SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107225_ = 6 + this.random.m_188503_(4);
        this.f_107663_ = 2.0F * (1.0F - (float) quadSizeMultiplier * 0.5F);
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    /** The x speed of the spawn is the size multiplier. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new HugeExplosionParticle(level, x, y, z, xSpeed, this.sprites);
        }
    }
}
