/*
 * Defines a ranged mech whose one 40-tick action fires three prism lasers, followed by a 60-tick
 * cooldown. It holds at 14 blocks and uses 6 as its retreat distance. On each action tick the
 * server writes the tick into a synced value. getSkillTick exposes that value to the body-lean and
 * lens-aim methods, and both fall back to neutral values when no action or no target is present.
 * Shots use the same lens mount and muzzle data as getLaserAim, so the launch point and the drawn
 * lens come from one set of WeaponMount and WeaponPose values.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.slf4j.Logger;

/**
 * Sentinel with a lens turret: it leans forward, fires three violet prism lasers from the lens at
 * ticks 16, 20 and 24, and straightens up again. The skill tick is synced so the client model can
 * tilt the body and aim the lens.
 */
public final class PrismSentinel extends MechanicalMob {
    private static final String PRISM_LASER = "prism_laser";
    private static final String PRISM_LASER_ANIMATION = "animation.prism_sentinel.prism_laser";
    /**
     * All three shots fall in the full-lean stretch from tick 10 to tick 30.
     */
    private static final int[] LASER_TICKS = {16, 20, 24};
    private static final float LASER_SPEED = 1.6F;
    private static final int ACTION_TICKS = 40;
    /** The lean reaches 0.35 rad by tick 10 and is gone again from tick 30 to 40. */
    private static final float MAX_TILT = 0.35F;
    private static final float TILT_TICKS = 10.0F;
    /**
     * An integer synced to clients. In the code shown, only onActionStarted and onActionTick write
     * it.
     */
    private static final EntityDataAccessor<Integer> DATA_SKILL_TICK = SynchedEntityData
            .m_135353_(PrismSentinel.class, EntityDataSerializers.f_135028_);
    private static final Logger LOGGER = LogUtils.getLogger();

    public PrismSentinel(EntityType<? extends PrismSentinel> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(40.0D, 0.22D, 10.0D, 32.0D, 0.6D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registered at 0, so a fresh sentinel reads as being at the start of an action.
        this.f_19804_.m_135372_(DATA_SKILL_TICK, 0);
    }

    public int getSkillTick() {
        return this.f_19804_.m_135370_(DATA_SKILL_TICK);
    }

    /**
     * The forward lean of the body: eased up to 0.35 rad over ticks 0–10 and back to 0 over
     * 30–40; 0 with no action running.
     */
    public float getBodyTiltRadians(float partialTick) {
        if (!this.isPerformingAction()) {
            return 0.0F;
        }
        // partialTick blends between synced ticks so the lean moves smoothly between updates.
        float tick = this.getSkillTick() + partialTick;
        float rise = Mth.m_14036_(tick / TILT_TICKS, 0.0F, 1.0F);
        float fall = Mth.m_14036_((ACTION_TICKS - tick) / TILT_TICKS, 0.0F, 1.0F);
        // At tick 5: rise is 0.5, fall is 3.5 clamped to 1, progress is 0.5, smoothstep gives 0.5
        // and the tilt is 0.175 rad. At tick 20 both clamp to 1 and the full 0.35 applies.
        float progress = Math.min(rise, fall);
        // Smoothstep 3p² - 2p³ eases both ends.
        return MAX_TILT * progress * progress * (3.0F - 2.0F * progress);
    }

    /**
     * The lens mount's aim at the combat target's centre, in the lens frame posed by the running
     * animation at skillTick / 20 seconds; with no target, along the lens's rest line (straight
     * ahead).
     */
    public WeaponMount.Aim getLaserAim(float partialTick) {
        String action = this.getActiveAction();
        String animation = action == null ? null : this.getActionAnimations().get(action);
        // The seconds leave out partialTick, so the lens pose steps once per tick while the yaw
        // and position below are blended.
        double seconds = this.getSkillTick() / 20.0D;
        // Yaw and position are both taken at partialTick, so the frame matches the body as drawn.
        float bodyYaw = Mth.m_14189_(partialTick, this.f_20884_, this.f_20883_);
        Matrix4d parent = WeaponPose.forModel("prism_sentinel").parentTransform(WeaponMount.PRISM_LENS,
                WeaponMount.modelToWorld(this.m_20318_(partialTick), bodyYaw, this.getModelScale()),
                animation, seconds);
        LivingEntity target = this.getCombatTarget();
        Vec3 aimPoint;
        if (target != null) {
            // Aims at half the target's height above its partial-tick position.
            aimPoint = target.m_20318_(partialTick).m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        } else {
            // A point far out on the unturned line from the pitch pivot through the muzzle.
            Vec3 pivot = WeaponMount.PRISM_LENS.pitchPivot();
            // The pivot-to-muzzle offset is scaled by 64, and the parent carries the point into
            // world space, where aim expects its target.
            aimPoint = WeaponMount.transform(parent,
                    pivot.m_82549_(WeaponMount.PRISM_LENS.muzzle().m_82546_(pivot).m_82490_(64.0D)));
        }
        return WeaponMount.PRISM_LENS.aim(parent, aimPoint);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.prism_sentinel.walk";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(PRISM_LASER, PRISM_LASER_ANIMATION);
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // There is no range check, so the laser is offered at any distance.
        return List.of(PRISM_LASER);
    }

    @Override
    public int getActionDuration(String action) {
        return ACTION_TICKS;
    }

    @Override
    public int getActionCooldown(String action) {
        return 60;
    }

    @Override
    public double getCombatHoldDistance() {
        return 14.0D;
    }

    @Override
    public double getCombatRetreatDistance() {
        return 6.0D;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        // Reset so the client does not sample the previous action's pose.
        this.f_19804_.m_135381_(DATA_SKILL_TICK, 0);
        LOGGER.debug("Prism sentinel prism laser started entity={} target={}", this.m_19879_(), target.m_19879_());
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // The tick is written before any shot, so the synced pose and the fired pose share one
        // tick.
        this.f_19804_.m_135381_(DATA_SKILL_TICK, actionTick);
        for (int laserTick : LASER_TICKS) {
            if (actionTick == laserTick) {
                // Damage is read from the attribute for every shot, 6.0 unless it is changed.
                this.launchPrismLaser(target, WeaponMount.PRISM_LENS, WeaponMount.PRISM_LENS.muzzle(), LASER_SPEED,
                        (float) this.m_21133_(Attributes.f_22281_));
            }
        }
    }
}
