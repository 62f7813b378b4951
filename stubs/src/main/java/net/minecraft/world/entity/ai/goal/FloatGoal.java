// Stand-in for Minecraft: keeps a mob swimming up while it is in water (there is no water here), written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    /**
     * This stub never jumps, unlike Minecraft's goal.
     */
    @Override
    public boolean m_8036_() {
        return this.mob.m_20069_();
    }
}
