// Stand-in for Minecraft: a mob turns on the living entity that last hurt it, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    /** Hurt timestamp of the attack last taken up; only a newer hit triggers again. */
    private int timestamp = Integer.MIN_VALUE;

    public HurtByTargetGoal(Mob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = this.f_26135_.m_21188_();
        // Minecraft also refuses a player attacker while the universalAnger game rule is on; this
        // stub has no game rules.
        if (attacker == null || this.f_26135_.m_21213_() == this.timestamp) {
            return false;
        }
        for (Class<?> ignored : this.toIgnoreDamage) {
            if (ignored.isInstance(attacker)) {
                return false;
            }
        }
        return this.canTarget(attacker, false, false);
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = this.f_26135_.m_21188_();
        this.timestamp = this.f_26135_.m_21213_();
        this.targetMob = attacker;
        this.f_26135_.m_6710_(attacker);
        super.m_8056_();
    }
}
