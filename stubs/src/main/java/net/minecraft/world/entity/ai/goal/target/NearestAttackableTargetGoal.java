// Stand-in for Minecraft: a mob now and then picks the nearest attackable entity of a class as its target, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> selector;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /** mustReach is not checked here (all callers pass false). */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.randomInterval > 0 && this.f_26135_.m_217043_().m_188503_(this.randomInterval) != 0) {
            return false;
        }
        this.target = this.findTarget();
        return this.target != null;
    }

    @Override
    public void m_8056_() {
        this.targetMob = this.target;
        this.f_26135_.m_6710_(this.target);
        super.m_8056_();
    }

    private LivingEntity findTarget() {
        double range = this.m_7623_();
        // This stub searches as far up and down as sideways; Minecraft's search box reaches only 4
        // blocks vertically.
        List<T> candidates = this.f_26135_.m_9236_().m_6443_(this.targetType,
                this.f_26135_.m_20191_().m_82377_(range, range, range),
                entity -> this.selector == null || this.selector.test(entity));
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (T candidate : candidates) {
            if (!this.canTarget(candidate, true, this.mustSee)) {
                continue;
            }
            double distance = this.f_26135_.m_20280_(candidate);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
