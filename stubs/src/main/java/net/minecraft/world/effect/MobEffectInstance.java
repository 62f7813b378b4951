// Stand-in for Minecraft: an effect on an entity with its remaining duration and amplifier, written from how mechafauna calls it.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return this.effect;
    }

    public int m_19557_() {
        return this.duration;
    }

    public int m_19564_() {
        return this.amplifier;
    }

    /** tick: counts down; true while the effect lasts. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // The entity and onUpdate are ignored here, while Minecraft's tick also applies the effect
        // to the entity.
        if (this.duration > 0) {
            this.duration--;
        }
        return this.duration > 0;
    }
}
