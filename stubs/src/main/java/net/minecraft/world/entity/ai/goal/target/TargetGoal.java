// Stand-in for Minecraft: the common part of a mob's target goals (keep a target while it stays valid), written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    private static final int UNSEEN_MEMORY_TICKS = 60;

    protected final Mob f_26135_;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        if (target == null) {
            target = this.targetMob;
        }
        // Unlike Minecraft, keeping a target ignores teams here, so a target that shares the mob's
        // team is kept.
        if (target == null || !target.m_6084_() || !this.f_26135_.m_6779_(target) || isProtectedPlayer(target)) {
            return false;
        }
        double range = this.m_7623_();
        if (this.f_26135_.m_20280_(target) > range * range) {
            return false;
        }
        if (this.mustSee) {
            if (this.f_26135_.m_142582_(target)) {
                this.unseenTicks = 0;
            } else if (++this.unseenTicks > UNSEEN_MEMORY_TICKS) {
                return false;
            }
        }
        this.f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.f_26135_.m_6710_(null);
        this.targetMob = null;
    }

    /** The follow range attribute (16 for a mob without one). */
    protected double m_7623_() {
        AttributeInstance followRange = this.f_26135_.m_21051_(Attributes.f_22277_);
        return followRange == null ? 16.0D : followRange.m_22135_();
    }

    /** Stand-in helper: whether the mob may pick this entity as its target. */
    protected boolean canTarget(LivingEntity target, boolean checkRange, boolean checkSight) {
        // Minecraft also rejects a target outside the mob's home restriction; this stub has none.
        if (target == null || target == this.f_26135_ || !target.m_6084_()
                || !this.f_26135_.m_6779_(target) || this.f_26135_.m_7307_(target) || isProtectedPlayer(target)) {
            return false;
        }
        if (checkRange) {
            double range = this.m_7623_();
            if (this.f_26135_.m_20280_(target) > range * range) {
                return false;
            }
        }
        return !checkSight || this.f_26135_.m_142582_(target);
    }

    private static boolean isProtectedPlayer(LivingEntity target) {
        return target instanceof Player player && (player.m_7500_() || player.m_5833_());
    }
}
