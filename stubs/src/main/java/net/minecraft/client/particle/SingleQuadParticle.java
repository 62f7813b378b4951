// Stand-in for Minecraft: a particle drawn as one camera-facing square, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    /** Half the side of the square, in blocks. */
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // Fixed here; Minecraft picks a random size between 0.1 and 0.2.
        this.f_107663_ = 0.1F;
    }

    /** Stand-in getter (the official name). */
    public float getQuadSize(float partialTick) {
        return this.f_107663_;
    }
}
