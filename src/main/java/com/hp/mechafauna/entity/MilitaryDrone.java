/*
 * Defines a flying gunship that fights Enemy mobs. The constructor swaps in a flying move control,
 * and m_6037_ supplies flying navigation. Both the hunting goal and retaliation use the same
 * isEnemyTarget test, so the drone never picks a target that test rejects. Its one action is
 * offered at any range, runs 22 ticks, fires a laser at each listed tick and then waits a 30-tick
 * cooldown.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.entity.ai.CombatMoveControl;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Flying gatling drone on the players' side: it hunts Enemy mobs, never players, and its bursts
 * of eight cyan lasers skip the hurt cooldown.
 */
public final class MilitaryDrone extends MechanicalMob {
    private static final String GATLING = "gatling";
    /**
     * Every second tick from 4 to 18 gives eight shots, all inside the 22-tick action.
     */
    private static final int[] GATLING_SHOT_TICKS = {4, 6, 8, 10, 12, 14, 16, 18};
    private static final double LASER_SPEED = 1.2D;
    private static final Logger LOGGER = LogUtils.getLogger();

    public MilitaryDrone(EntityType<? extends MilitaryDrone> entityType, Level level) {
        super(entityType, level);
        // Replaced in the constructor, so the drone steers with this control from its first tick.
        this.f_21342_ = new CombatMoveControl.Flying(this, 10, true);
        this.m_20242_(true);
    }

    /**
     * Flying speed equals the walking speed; the flying move control reads it while airborne.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(24.0D, 0.30D, 4.0D, 32.0D, 0.0D)
                .m_22268_(Attributes.f_22280_, 0.30D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    /** Enemy mobs hostile to players are the only targets, also when retaliating. */
    @Override
    protected boolean canRetaliateAgainst(LivingEntity attacker) {
        return MilitaryDrone.isEnemyTarget(attacker);
    }

    @Override
    protected void registerHuntingGoals() {
        // Priority 2. The predicate decides who qualifies, so a player can never be picked.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                MilitaryDrone::isEnemyTarget));
    }

    /**
     * Enemy mobs other than the mechs on the players' side (military drones, owned drones,
     * rideable wolves).
     */
    private static boolean isEnemyTarget(LivingEntity target) {
        // Anything that does not implement Enemy is rejected first, and players are among these.
        return target instanceof Enemy
                && (!(target instanceof AnimatedHostileMob) || AnimatedHostileMob.isIgnoredByOtherMechs(target));
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.military_drone.fly";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(GATLING, "animation.military_drone.gatling");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // There is no range check, so the gatling is offered at any distance.
        return List.of(GATLING);
    }

    @Override
    public int getActionDuration(String action) {
        return 22;
    }

    @Override
    public int getActionCooldown(String action) {
        return 30;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        LOGGER.debug("Military drone gatling started entity={} target={}", this.m_19879_(), target.m_19879_());
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Each call compares the tick against every listed tick. The ticks are distinct, so at
        // most one laser fires per tick.
        for (int shotTick : GATLING_SHOT_TICKS) {
            if (actionTick == shotTick) {
                MechProjectile laser = this.launchCyanLaser(target, WeaponMount.MILITARY_DRONE_GUN,
                        WeaponMount.MILITARY_DRONE_GUN.muzzle(), target.m_20191_().m_82399_(), LASER_SPEED,
                        (float) this.m_21133_(Attributes.f_22281_));
                // The shots are only two ticks apart, and bypassing the hurt cooldown lets each
                // one count instead of being absorbed.
                laser.setBypassHurtCooldown(true);
            }
        }
    }
}
