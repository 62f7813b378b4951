// Stand-in for Minecraft: the vanilla explosion puff, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class HugeExplosionParticle extends TextureSheetParticle {
    /** A multiplier of 0 gives a square of half side 2, of 1 a half side of 1. */
    protected HugeExplosionParticle(ClientLevel level, double x, double y, double z, double quadSizeMultiplier,
            SpriteSet sprites) {
        super(level, x, y, z);
        // Only the size is set here; Minecraft also sets colour, lifetime and sprite.
        this.f_107663_ = 2.0F * (1.0F - (float) quadSizeMultiplier * 0.5F);
    }
}
