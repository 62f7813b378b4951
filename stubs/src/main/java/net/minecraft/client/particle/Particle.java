// Stand-in for Minecraft: a client particle with a position, an age and a lifetime, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.m_216327_();
    protected int f_107225_;
    private final double x;
    private final double y;
    private final double z;
    private int age;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_107225_ = 20;
    }

    /** One tick older; removed when the lifetime is reached. */
    public void m_5989_() {
        if (this.age++ >= this.f_107225_) {
            this.remove();
        }
    }

    public abstract ParticleRenderType m_7556_();

    public void remove() {
        this.removed = true;
    }

    /** Stand-in getter. */
    public boolean isAlive() {
        return !this.removed;
    }

    /** Stand-in getter. */
    public int getAge() {
        return this.age;
    }

    /** Stand-in getter. */
    public int getLifetime() {
        return this.f_107225_;
    }

    /** Stand-in getter. */
    public double getX() {
        return this.x;
    }

    /** Stand-in getter. */
    public double getY() {
        return this.y;
    }

    /** Stand-in getter. */
    public double getZ() {
        return this.z;
    }
}
