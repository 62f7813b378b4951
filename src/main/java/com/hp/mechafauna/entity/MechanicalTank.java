/*
 * Drives a large hostile mechanical tank mob built on MechanicalMob. On the server it picks a
 * cannon shot, a charged railgun beam or a cluster mortar by target distance. It raises a
 * damage-reducing shield at up to two configured health ratios, and the shield bursts outward when
 * it runs out. It also summons two wolves once at half health and spiders on a timer. Action
 * progress, railgun points and shield timing go through synced entries, which lets the client aim
 * the cannon, draw the charge trail and shield dome, and time hit and burst effects. The
 * per-action hooks store the action tick in one of those entries, and railgun and mortar effects
 * fire at fixed values of it.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.MechafaunaConfig;
import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.joml.Matrix4d;
import org.joml.Vector3f;
import org.slf4j.Logger;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Summon timing and shield stage live in plain fields saved to NBT. Skill progress, railgun points
 * and shield timing are shared with the client through synced entries.
 */
public final class MechanicalTank extends MechanicalMob {
    private static final String FIRE = "fire";
    public static final String RAILGUN = "railgun";
    public static final String CLUSTER_MORTAR = "cluster_mortar";
    private static final String MOVE = "animation.mechanical_tank.move";
    private static final String TURRET_TURN = "animation.mechanical_tank.turret_turn";
    private static final String RAILGUN_ANIMATION = "animation.mechanical_tank.railgun";
    private static final String MORTAR_ANIMATION = "animation.mechanical_tank.cluster_mortar";
    /**
     * Railgun timeline in action ticks: the aim point follows the target until 34 and is held from
     * then on. The beam fires at 42, and 42 + 14 = 56 matches the railgun duration in
     * getActionDuration.
     */
    public static final int RAIL_LOCK_TICK = 34;
    public static final int RAIL_FIRE_TICK = 42;
    public static final int RAIL_BEAM_TICKS = 14;
    /**
     * The beam is cast at most 32 blocks from the muzzle, and any valid entity whose box comes
     * within 0.70 blocks of the segment is hit.
     */
    public static final double RAIL_RANGE = 32.0D;
    public static final double RAIL_HIT_RADIUS = 0.70D;
    /**
     * Mortar timeline: the aim blend rises over ticks 0 to 10, shells are placed at 12, and the
     * blend falls between 26 and 39, inside the 40-tick duration.
     */
    public static final int MORTAR_FIRE_TICK = 12;
    private static final float MORTAR_RAISE_TICKS = 10.0F;
    private static final float MORTAR_LOWER_START_TICK = 26.0F;
    private static final float MORTAR_LOWER_END_TICK = 39.0F;
    public static final int SHIELD_INTRO_TICKS = 8;
    public static final int SHIELD_BURST_TICKS = 16;
    /**
     * SHIELD_RADIUS shapes the client particle dome, while SHIELD_BURST_RADIUS is the horizontal
     * reach of the burst damage.
     */
    public static final double SHIELD_RADIUS = 2.7D;
    public static final double SHIELD_BURST_RADIUS = 5.5D;
    private static final double MAX_HEALTH = 105.0D;
    private static final double KNOCKBACK_RESISTANCE = 0.55D;
    /**
     * Spiders are checked every 100 ticks, and at most 3 alive spiders summoned by this tank are
     * allowed. Both kinds of reinforcement appear 3.2 blocks from the tank.
     */
    private static final int SPIDER_SUMMON_INTERVAL_TICKS = 100;
    private static final int MAX_SUMMONED_SPIDERS = 3;
    private static final double REINFORCEMENT_DISTANCE = 3.2D;

    /**
     * Mirrors the current action tick so the client can pose the cannon and time its effects in
     * step with the server.
     */
    private static final EntityDataAccessor<Integer> DATA_SKILL_TICK = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_135028_);

    /**
     * Start point of the last fired beam, written only at the fire tick.
     */
    private static final EntityDataAccessor<Vector3f> DATA_RAIL_START = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_268676_);

    /**
     * Serves as the railgun aim point while charging and as the beam end point once fired.
     */
    private static final EntityDataAccessor<Vector3f> DATA_RAIL_END = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_268676_);

    /**
     * Remaining shield ticks; any value above 0 means the shield is up.
     */
    private static final EntityDataAccessor<Integer> DATA_SHIELD_TICKS = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_135028_);

    /**
     * Full length of the current shield. It starts at 1 and is never loaded below 1.
     */
    private static final EntityDataAccessor<Integer> DATA_SHIELD_MAX_TICKS = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_135028_);

    /**
     * This and the burst entry hold the server tick of the last shield hit or burst. The client
     * reacts to each change of value, not to the value itself.
     */
    private static final EntityDataAccessor<Integer> DATA_SHIELD_HIT_TICK = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> DATA_SHIELD_BURST_TICK = SynchedEntityData
            .m_135353_(MechanicalTank.class, EntityDataSerializers.f_135028_);

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Applied twice in getModelScale, so the parent's scale is multiplied by about 2.08.
     */
    public static final float MODEL_SCALE = 1.4422497F;

    /**
     * Counts down only while the tank is alive. Each time it reaches 0 a spider check runs and it
     * resets to 100.
     */
    private int spiderSummonCooldown;
    /**
     * Set once the half-health wolves appear and saved to NBT, so they never come twice for one
     * tank, even across reloads.
     */
    private boolean halfHealthReinforcementsSummoned;
    /**
     * 0 before any shield, 1 after the first ratio and 2 after the second. It is saved so a
     * threshold already used is not reused.
     */
    private int shieldStage;
    /**
     * Client-local tick at which the last hit or burst change arrived; the -100 start matches the
     * synced defaults.
     */
    private int clientShieldHitTick = -100;
    private int clientShieldBurstTick = -100;

    public MechanicalTank(EntityType<? extends MechanicalTank> entityType, Level level) {
        super(entityType, level);
        // m_188503_(100) + 1 gives a value from 1 to 100, so the first spider check comes at a
        // random point within the first interval.
        this.spiderSummonCooldown = this.f_19796_.m_188503_(SPIDER_SUMMON_INTERVAL_TICKS) + 1;
        // Attribute overrides happen only on the server. After the max-health override, the
        // current health is set from the new maximum so the tank starts full at the configured
        // value.
        if (!level.f_46443_) {
            AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                maxHealth.m_22100_(
                        MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_MAX_HEALTH));
                this.m_21153_(this.m_21233_());
            }
            AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
            if (attack != null) {
                attack.m_22100_(
                        MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_ATTACK_DAMAGE));
            }
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting values: no skill progress, zero rail points, no shield, a shield maximum of 1,
        // and hit and burst ticks of -100.
        this.f_19804_.m_135372_(DATA_SKILL_TICK, 0);
        this.f_19804_.m_135372_(DATA_RAIL_START, new Vector3f());
        this.f_19804_.m_135372_(DATA_RAIL_END, new Vector3f());
        this.f_19804_.m_135372_(DATA_SHIELD_TICKS, 0);
        this.f_19804_.m_135372_(DATA_SHIELD_MAX_TICKS, 1);
        this.f_19804_.m_135372_(DATA_SHIELD_HIT_TICK, -100);
        this.f_19804_.m_135372_(DATA_SHIELD_BURST_TICK, -100);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client runs only visual effects; reinforcements, shield logic and spider summons
        // below are server-only.
        if (this.m_9236_().f_46443_) {
            this.tickClientEffects();
            return;
        }
        // one-time 50% HP reinforcements: two mech wolves on opposite sides
        if (this.m_6084_() && !this.halfHealthReinforcementsSummoned
                && this.m_21223_() <= this.m_21233_() * 0.5F) {
            // The flag is set before summoning, so a wolf that fails to spawn is not retried
            // later.
            this.halfHealthReinforcementsSummoned = true;
            // A random base angle, with the second wolf at base + π, places the two wolves 3.2
            // blocks away on opposite sides of the tank.
            double base = this.f_19796_.m_188500_() * Math.PI * 2.0;
            this.summonMechanicalWolf(base);
            this.summonMechanicalWolf(base + Math.PI);
            LOGGER.debug("Mechanical tank half-health reinforcements summoned tank={} wolves=2 target={}",
                    this.m_19879_(),
                    this.m_5448_() == null ? -1 : this.m_5448_().m_19879_());
        }

        if (this.m_6084_()) {
            this.tickShield();
        }

        // spider reinforcements: every interval, summon one while fewer than the cap are alive
        if (this.m_6084_() && --this.spiderSummonCooldown <= 0) {
            // Counting stops at 3, which is enough to decide against the cap, and spiders already
            // marked removed are not counted.
            int activeSummonedSpiders = 0;
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                for (Entity entity : serverLevel.m_8583_()) {
                    if (entity instanceof MechanicalSpider spider
                            && !spider.m_213877_()
                            && spider.isSummonedBy(this.m_20148_())) {
                        activeSummonedSpiders++;
                        if (activeSummonedSpiders >= MAX_SUMMONED_SPIDERS) {
                            break;
                        }
                    }
                }
            }
            if (activeSummonedSpiders < MAX_SUMMONED_SPIDERS) {
                this.summonMechanicalSpider();
            } else {
                LOGGER.debug("Mechanical tank spider summon skipped tank={} active={} cap={}",
                        this.m_19879_(), activeSummonedSpiders, MAX_SUMMONED_SPIDERS);
            }
            // Reset even when the cap blocked the summon, so the next check is a full 100 ticks
            // later.
            this.spiderSummonCooldown = SPIDER_SUMMON_INTERVAL_TICKS;
        }
    }

    /**
     * New shields start only while none is up, so crossing the second ratio during the first
     * shield waits until it ends. Example with ratios 0.6 and 0.3 on 105 health: at 63 health
     * stage 0 becomes 1. A single hit from 70 to 30 (ratio 0.29) jumps straight to stage 2 and
     * raises just one shield. A second ratio of 0 or less disables the second stage.
     */
    private void tickShield() {
        if (MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_SHIELD)
                && !this.isShielded()) {
            double ratio = this.m_21223_() / this.m_21233_();
            double first = MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_SHIELD_FIRST_RATIO);
            double second = MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_SHIELD_SECOND_RATIO);
            if (this.shieldStage == 0 && ratio <= first) {
                this.shieldStage = second > 0.0D && ratio <= second ? 2 : 1;
                this.raiseShield();
            } else if (this.shieldStage == 1 && second > 0.0D && ratio <= second) {
                this.shieldStage = 2;
                this.raiseShield();
            }
        }
        // Counts down one per call; the call that sees 1 writes 0 and triggers the burst, so each
        // shield bursts once, at its end.
        int shieldTicks = this.f_19804_.m_135370_(DATA_SHIELD_TICKS);
        if (shieldTicks <= 0) {
            return;
        }
        this.f_19804_.m_135381_(DATA_SHIELD_TICKS, shieldTicks - 1);
        if (shieldTicks == 1) {
            this.burstShield();
        }
    }

    /**
     * Setting both current and maximum to the configured duration restarts the countdown,
     * replacing any time that was left.
     */
    private void raiseShield() {
        int duration = MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_SHIELD_DURATION);
        this.f_19804_.m_135381_(DATA_SHIELD_MAX_TICKS, duration);
        this.f_19804_.m_135381_(DATA_SHIELD_TICKS, duration);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0F,
                0.8F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12376_, SoundSource.HOSTILE, 2.0F,
                0.6F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.2D,
                    this.m_20189_(), 40, 1.6D, 1.0D, 1.6D, 0.3D);
        }
        LOGGER.debug("Mechanical tank shield raised tank={} stage={} durationTicks={} health={} maxHealth={}",
                this.m_19879_(), this.shieldStage, duration, this.m_21223_(), this.m_21233_());
    }

    private void burstShield() {
        // Writing the current tick changes the synced value, which the client's m_7350_ turns into
        // a local burst time.
        this.f_19804_.m_135381_(DATA_SHIELD_BURST_TICK, this.f_19797_);
        float damage = this.skillDamage(MechafaunaConfig.MECHANICAL_TANK_SHIELD_BURST_MULTIPLIER);
        int hits = 0;
        // The box is a rough filter reaching 5.5 blocks out and 1.5 up and down; the squared
        // horizontal check then trims it to a circle. Example: a victim at dx 4, dz 4 gives 32 >
        // 30.25 and is skipped.
        for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(SHIELD_BURST_RADIUS, 1.5D, SHIELD_BURST_RADIUS), this::canSkillHit)) {
            double dx = victim.m_20185_() - this.m_20185_();
            double dz = victim.m_20189_() - this.m_20189_();
            // Damage is tried only inside the circle, and knockback and the hit count follow only
            // when the victim's m_6469_ accepts the damage.
            if (dx * dx + dz * dz <= SHIELD_BURST_RADIUS * SHIELD_BURST_RADIUS
                    && victim.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                victim.m_147240_(1.0D, -dx, -dz);
                hits++;
            }
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 2.0F,
                0.6F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F,
                1.3F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.2D,
                    this.m_20189_(), 50, 2.0D, 1.0D, 2.0D, 0.6D);
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.2D,
                    this.m_20189_(), 24, 1.6D, 0.8D, 1.6D, 0.25D);
        }
        LOGGER.debug("Mechanical tank shield burst tank={} damage={} hits={}",
                this.m_19879_(), damage, hits);
    }

    private void tickClientEffects() {
        String action = this.getActiveAction();
        int skillTick = this.getSkillTick();
        // a particle trail converges on the muzzle during railgun charge
        if (RAILGUN.equals(action) && skillTick < RAIL_FIRE_TICK) {
            Vec3 muzzle = this.getCannonMuzzle(1.0F);
            if (muzzle != null) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                // The spawn radius shrinks as the charge builds: 1.4 at tick 0, 0.9 at tick 21 and
                // about 0.42 at tick 41.
                double radius = 1.4D - (double) skillTick / RAIL_FIRE_TICK;
                Vec3 start = muzzle.m_82520_(Math.cos(angle) * radius,
                        (this.f_19796_.m_188500_() - 0.5D) * radius, Math.sin(angle) * radius);
                // The velocity is 18% of the vector from the spawn point to the muzzle, so
                // particles drift inward.
                Vec3 velocity = muzzle.m_82546_(start).m_82490_(0.18D);
                this.m_9236_().m_6493_(ParticleTypes.f_175830_, true, start.f_82479_, start.f_82480_,
                        start.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            }
        }
        // Every third tick, one particle is placed on an upper half-dome of radius 2.7, centred 1
        // block above the tank's position. Setting cos(theta) to a uniform value from 0 to 1
        // spreads the points evenly over the dome's surface.
        if (this.isShielded() && this.f_19797_ % 3 == 0) {
            double theta = Math.acos(this.f_19796_.m_188500_());
            double phi = this.f_19796_.m_188500_() * Math.PI * 2.0;
            Vec3 point = this.m_20182_().m_82520_(
                    Math.cos(phi) * Math.sin(theta) * SHIELD_RADIUS,
                    1.0D + Math.cos(theta) * SHIELD_RADIUS,
                    Math.sin(phi) * Math.sin(theta) * SHIELD_RADIUS);
            this.m_9236_().m_7106_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_,
                    point.f_82481_, 0.0D, 0.01D, 0.0D);
        }
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // The reduction applies only on the server and before the parent handles the damage. With
        // a configured reduction of 0.6, a 10-point hit becomes 4.
        if (this.isShielded() && !this.m_9236_().f_46443_) {
            amount *= (float) (1.0D - MechafaunaConfig.get(
                    MechafaunaConfig.MECHANICAL_TANK_SHIELD_REDUCTION));
            // The sound and the synced hit tick update at most once per 5 ticks; the -100 default
            // lets the first hit through.
            if (this.f_19797_ - this.f_19804_.m_135370_(DATA_SHIELD_HIT_TICK) > 4) {
                this.f_19804_.m_135381_(DATA_SHIELD_HIT_TICK, this.f_19797_);
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12346_,
                        SoundSource.HOSTILE, 1.2F, 0.6F);
            }
        }
        return super.m_6469_(damageSource, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Shield timing is saved so an active shield resumes after a reload; hit and burst ticks
        // are not saved.
        tag.m_128405_("SpiderSummonCooldown", this.spiderSummonCooldown);
        tag.m_128379_("HalfHealthReinforcementsSummoned", this.halfHealthReinforcementsSummoned);
        tag.m_128405_("ShieldStage", this.shieldStage);
        tag.m_128405_("ShieldTicks", this.f_19804_.m_135370_(DATA_SHIELD_TICKS));
        tag.m_128405_("ShieldMaxTicks", this.f_19804_.m_135370_(DATA_SHIELD_MAX_TICKS));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without a saved cooldown, the random value set in the constructor stays.
        if (tag.m_128441_("SpiderSummonCooldown")) {
            this.spiderSummonCooldown = tag.m_128451_("SpiderSummonCooldown");
        }
        this.halfHealthReinforcementsSummoned = tag.m_128471_("HalfHealthReinforcementsSummoned");
        this.shieldStage = tag.m_128451_("ShieldStage");
        this.f_19804_.m_135381_(DATA_SHIELD_TICKS, tag.m_128451_("ShieldTicks"));
        // The maximum is floored at 1, the same value as its default.
        this.f_19804_.m_135381_(DATA_SHIELD_MAX_TICKS, Math.max(1, tag.m_128451_("ShieldMaxTicks")));
    }

    public int getSkillTick() {
        return this.f_19804_.m_135370_(DATA_SKILL_TICK);
    }

    public Vec3 getRailStart() {
        // The synced point is a float vector, so the returned Vec3 carries only float precision.
        Vector3f start = this.f_19804_.m_135370_(DATA_RAIL_START);
        return new Vec3(start.x, start.y, start.z);
    }

    public Vec3 getRailEnd() {
        Vector3f end = this.f_19804_.m_135370_(DATA_RAIL_END);
        return new Vec3(end.x, end.y, end.z);
    }

    public boolean isShielded() {
        return this.f_19804_.m_135370_(DATA_SHIELD_TICKS) > 0;
    }

    public int getShieldTicks() {
        return this.f_19804_.m_135370_(DATA_SHIELD_TICKS);
    }

    public int getShieldMaxTicks() {
        return this.f_19804_.m_135370_(DATA_SHIELD_MAX_TICKS);
    }

    public int getShieldHitTick() {
        return this.clientShieldHitTick;
    }

    public int getShieldBurstTick() {
        return this.clientShieldBurstTick;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only the client reacts, and only once f_19797_ is above 0, so values that arrive with
        // the entity, such as the -100 defaults, don't register as a hit or burst.
        if (!this.m_9236_().f_46443_ || this.f_19797_ <= 0) {
            return;
        }
        if (DATA_SHIELD_HIT_TICK.equals(key)) {
            this.clientShieldHitTick = this.f_19797_;
        } else if (DATA_SHIELD_BURST_TICK.equals(key)) {
            this.clientShieldBurstTick = this.f_19797_;
        }
    }

    /**
     * Returns the railgun's held aim point once it locks, or a mortar aim that moves from the
     * target's middle to a lob point and back. Otherwise it returns empty, and getCannonMuzzle
     * falls back to the target's middle.
     */
    public Optional<Vec3> getCannonAimOverride(float partialTick) {
        String action = this.getActiveAction();
        if (RAILGUN.equals(action) && this.getSkillTick() >= RAIL_LOCK_TICK) {
            return Optional.of(this.getRailEnd());
        }
        if (CLUSTER_MORTAR.equals(action)) {
            LivingEntity target = this.getCombatTarget();
            if (target != null) {
                Vec3 targetPosition = target.m_20318_(partialTick);
                Vec3 position = this.m_20318_(partialTick);
                double distance = targetPosition.m_82546_(position).m_165924_();
                Vec3 direct = targetPosition
                        .m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
                // The lob point is built from the tank and target positions with a 0.35 factor and
                // lifted by 4 + 1.1 × distance. At a distance of 20 it sits 26 blocks higher.
                Vec3 lob = position.m_165921_(targetPosition, 0.35D)
                        .m_82520_(0.0D, 4.0D + distance * 1.1D, 0.0D);
                float tick = this.getSkillTick() + partialTick;
                // The blend factor is the smaller of a rise over ticks 0 to 10 and a fall over 26
                // to 39, then smoothed with 3p² − 2p³. Example: at tick 5 the rise is 0.5 and the
                // smoothed value stays 0.5. From tick 10 to 26 it holds at 1, and at tick 32.5 the
                // fall gives (39 − 32.5) / 13 = 0.5.
                float raise = Mth.m_14036_(tick / MORTAR_RAISE_TICKS, 0.0F, 1.0F);
                float lower = Mth.m_14036_((MORTAR_LOWER_END_TICK - tick)
                        / (MORTAR_LOWER_END_TICK - MORTAR_LOWER_START_TICK), 0.0F, 1.0F);
                float progress = Math.min(raise, lower);
                progress = progress * progress * (3.0F - 2.0F * progress);
                return Optional.of(direct.m_165921_(lob, progress));
            }
        }
        return Optional.empty();
    }

    /**
     * Returns null when there is neither an aim override nor a combat target. tickRailgun and
     * fireClusterMortar then use a fixed point above the tank, and the charge trail is skipped.
     */
    public Vec3 getCannonMuzzle(float partialTick) {
        String action = this.getActiveAction();
        Vec3 aimPoint = this.getCannonAimOverride(partialTick).orElse(null);
        if (aimPoint == null) {
            LivingEntity target = this.getCombatTarget();
            if (target == null) {
                return null;
            }
            aimPoint = target.m_20318_(partialTick).m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        }
        String animation = action == null ? null : this.getActionAnimations().get(action);
        // The animation clock is the synced skill tick in seconds (tick 42 gives 2.1 s), so server
        // and client compute the muzzle from the same pose.
        double seconds = this.getSkillTick() / 20.0D;
        WeaponPose pose = WeaponPose.forModel("mechanical_tank");
        float bodyYaw = Mth.m_14189_(partialTick, this.f_20884_, this.f_20883_);
        // The parent transform combines the world placement (position, body yaw and model scale)
        // with the animated pose. The mount is then aimed at aimPoint, and the muzzle offset is
        // posed with the same animation time.
        Matrix4d parent = pose.parentTransform(WeaponMount.TANK_CANNON,
                WeaponMount.modelToWorld(this.m_20318_(partialTick), bodyYaw, this.getModelScale()),
                animation, seconds);
        WeaponMount.Aim aim = WeaponMount.TANK_CANNON.aim(parent, aimPoint);
        return aim.muzzle(pose.muzzle(WeaponMount.TANK_CANNON, WeaponMount.TANK_CANNON.muzzle(),
                animation, seconds));
    }

    /**
     * Skill damage is the attack attribute times a configured multiplier; with attack 6 and a
     * multiplier of 1.5 it is 9.
     */
    private float skillDamage(ForgeConfigSpec.DoubleValue multiplier) {
        return (float) (this.m_21133_(Attributes.f_22281_)
                * MechafaunaConfig.get(multiplier));
    }

    private boolean canSkillHit(LivingEntity victim) {
        // Excludes the tank itself, dead entities, anything flagged by isIgnoredByOtherMechs, and
        // anything m_7307_ reports for this tank.
        return victim != this && victim.m_6084_()
                && !AnimatedHostileMob.isIgnoredByOtherMechs(victim) && !this.m_7307_(victim);
    }

    private void summonMechanicalWolf(double angle) {
        MechanicalWolf wolf = ModEntities.MECHANICAL_WOLF.get().m_20615_(this.m_9236_());
        // Creation can yield null, in which case the wolf is skipped quietly.
        if (wolf == null) {
            return;
        }
        double x = this.m_20185_() + Math.cos(angle) * REINFORCEMENT_DISTANCE;
        double z = this.m_20189_() + Math.sin(angle) * REINFORCEMENT_DISTANCE;
        wolf.m_7678_(x, this.m_20186_(), z,
                this.f_19796_.m_188501_() * 360.0F, 0.0F);
        LivingEntity target = this.m_5448_();
        // The wolf takes the tank's target only if that target is alive and not ignored by mechs.
        if (target != null && target.m_6084_()
                && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            wolf.m_6710_(target);
        }
        // The log line is written only if the wolf is actually added to the level.
        if (this.m_9236_().m_7967_(wolf)) {
            LOGGER.debug("Mechanical tank summoned wolf tank={} wolf={} target={}",
                    this.m_19879_(), wolf.m_19879_(), target == null ? -1 : target.m_19879_());
        }
    }

    private void summonMechanicalSpider() {
        MechanicalSpider spider = ModEntities.MECHANICAL_SPIDER.get().m_20615_(this.m_9236_());
        if (spider == null) {
            return;
        }

        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        double x = this.m_20185_() + Math.cos(angle) * REINFORCEMENT_DISTANCE;
        double z = this.m_20189_() + Math.sin(angle) * REINFORCEMENT_DISTANCE;
        spider.m_7678_(x, this.m_20186_(), z, this.f_19796_.m_188501_() * 360.0F, 0.0F);
        // Recording this tank as summoner is what lets the spider count in m_8119_ find this
        // spider through isSummonedBy.
        spider.setMechSummoner(this.m_20148_());
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()
                && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            spider.m_6710_(target);
        }
        if (this.m_9236_().m_7967_(spider)) {
            LOGGER.debug("Mechanical tank summoned spider tank={} spider={} target={}",
                    this.m_19879_(), spider.m_19879_(), target == null ? -1 : target.m_19879_());
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 105 and attack 6 are the registered bases; the constructor replaces both with
        // configured values on the server.
        return createAttributes(MAX_HEALTH, 0.38D, 10.0D, 6.0D * 6.0D, KNOCKBACK_RESISTANCE)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    public double getModelScale() {
        // Example: a parent scale of 1 gives about 2.08.
        return super.getModelScale() * MODEL_SCALE * MODEL_SCALE;
    }

    @Override
    protected String getMovementAnimation() {
        return MOVE;
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // A dead target ends any action. FIRE needs m_142582_(target) and a squared distance
        // within 22². The railgun needs a range of 36 only until it locks at tick 34, after which
        // it always finishes. The mortar always finishes, and unknown actions stop.
        if (!target.m_6084_()) {
            return false;
        }
        return switch (action) {
            case FIRE -> this.m_142582_(target) && this.m_20280_(target) <= 22.0D * 22.0D;
            case RAILGUN -> actionTick >= RAIL_LOCK_TICK || this.m_20280_(target) <= 36.0D * 36.0D;
            case CLUSTER_MORTAR -> true;
            default -> false;
        };
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        // Keys are the action names; getCannonMuzzle looks up the playing animation here to pose
        // the cannon.
        return Map.of(FIRE, "animation.mechanical_tank.fire", RAILGUN, RAILGUN_ANIMATION,
                CLUSTER_MORTAR, MORTAR_ANIMATION);
    }

    @Override
    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops the turret scan only while there is no combat target and no action running, and
        // stops otherwise.
        AnimationController<MechanicalTank> turret = new AnimationController<>(this, "turret_scan",
                0, state -> {
                    if (!this.hasCombatTarget() && !this.isPerformingAction()) {
                        state.setAnimation(RawAnimation.begin().thenLoop(TURRET_TURN));
                        return PlayState.CONTINUE;
                    }
                    return PlayState.STOP;
                });
        controllers.add(turret);
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // Distances are squared. The ranges are railgun 6 to 28, mortar 8 to 30 and fire up to 22.
        // At 10 blocks all three qualify, at 25 only railgun and mortar, at 29 only the mortar,
        // and under 6 only fire.
        List<String> actions = new ArrayList<>();
        // long-range sniper beam
        if (MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_RAILGUN)
                && distanceSquared >= 6.0D * 6.0D && distanceSquared <= 28.0D * 28.0D) {
            actions.add(RAILGUN);
        }
        // long-range lobbed volley
        if (MechafaunaConfig.get(MechafaunaConfig.MECHANICAL_TANK_CLUSTER_MORTAR)
                && distanceSquared >= 8.0D * 8.0D && distanceSquared <= 30.0D * 30.0D) {
            actions.add(CLUSTER_MORTAR);
        }
        if (distanceSquared <= 22.0D * 22.0D) {
            actions.add(FIRE);
        }
        return actions;
    }

    @Override
    public int getActionDuration(String action) {
        return switch (action) {
            // 56 covers the railgun through RAIL_FIRE_TICK + RAIL_BEAM_TICKS, and 40 covers the
            // mortar's lowering, which ends at 39.
            case RAILGUN -> 56;
            case CLUSTER_MORTAR -> 40;
            default -> 20;
        };
    }

    @Override
    public int getActionCooldown(String action) {
        // Railgun and mortar cooldowns come from config; the plain cannon shot uses 72.
        return switch (action) {
            case RAILGUN -> MechafaunaConfig.get(
                    MechafaunaConfig.MECHANICAL_TANK_RAILGUN_COOLDOWN);
            case CLUSTER_MORTAR -> MechafaunaConfig.get(
                    MechafaunaConfig.MECHANICAL_TANK_CLUSTER_MORTAR_COOLDOWN);
            default -> 72;
        };
    }

    @Override
    public double getCombatHoldDistance() {
        return 16.0D;
    }

    @Override
    public double getCombatRetreatDistance() {
        return 11.0D;
    }

    @Override
    public double getChaseSpeed() {
        return 0.86D;
    }

    @Override
    public boolean canMoveDuringAction(String action) {
        // Only the plain cannon shot lets the tank move while acting.
        return FIRE.equals(action);
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        // Resets the synced tick so visuals start from zero. The railgun also seeds its end point
        // with the target's box centre before the first charge tick.
        this.f_19804_.m_135381_(DATA_SKILL_TICK, 0);
        if (RAILGUN.equals(action)) {
            this.f_19804_.m_135381_(DATA_RAIL_END,
                    target.m_20191_().m_82399_().m_252839_());
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.HOSTILE, 2.0F, 1.4F);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11767_,
                    SoundSource.HOSTILE, 1.6F, 1.8F);
        } else if (CLUSTER_MORTAR.equals(action)) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12312_,
                    SoundSource.HOSTILE, 1.4F, 0.6F);
        } else {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11841_,
                    SoundSource.HOSTILE, 1.0F, 0.65F);
        }
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Stored first so that everything computed this tick, including getCannonMuzzle, sees the
        // current tick.
        this.f_19804_.m_135381_(DATA_SKILL_TICK, actionTick);
        // The cannon fires once, at tick 10 of its 20-tick action.
        if (FIRE.equals(action) && actionTick == 10) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11847_,
                    SoundSource.HOSTILE, 1.6F, 0.55F);
            this.launchProjectile(target, WeaponMount.TANK_CANNON, WeaponMount.TANK_CANNON.muzzle(),
                    false, false, 2.3D, 0.0F);
        } else if (RAILGUN.equals(action)) {
            this.tickRailgun(actionTick, target);
        } else if (CLUSTER_MORTAR.equals(action) && actionTick == MORTAR_FIRE_TICK) {
            this.fireClusterMortar(target);
        }
    }

    /**
     * Until tick 34 the aim follows the target's box centre. At 34 only a sound plays and the
     * point stays held. Tick 42 fires, and every other tick does nothing.
     */
    private void tickRailgun(int actionTick, LivingEntity target) {
        if (actionTick < RAIL_LOCK_TICK) {
            this.f_19804_.m_135381_(DATA_RAIL_END,
                    target.m_20191_().m_82399_().m_252839_());
            return;
        }
        if (actionTick == RAIL_LOCK_TICK) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12216_.m_203334_(),
                    SoundSource.HOSTILE, 2.0F, 2.0F);
            return;
        }
        if (actionTick != RAIL_FIRE_TICK) {
            return;
        }
        Vec3 start = this.getCannonMuzzle(1.0F);
        if (start == null) {
            start = this.m_20182_().m_82520_(0.0D, 1.6D, 0.0D);
        }
        // The beam heads for the held point and is traced up to 32 blocks, stopping at the first
        // block collider; fluids don't stop it.
        Vec3 direction = this.getRailEnd().m_82546_(start).m_82541_();
        Vec3 end = this.m_9236_().m_45547_(new ClipContext(start,
                start.m_82549_(direction.m_82490_(RAIL_RANGE)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_82450_();
        // Both points are synced so the client can draw the beam.
        this.f_19804_.m_135381_(DATA_RAIL_START, start.m_252839_());
        this.f_19804_.m_135381_(DATA_RAIL_END, end.m_252839_());
        float damage = this.skillDamage(MechafaunaConfig.MECHANICAL_TANK_RAILGUN_MULTIPLIER);
        int hits = 0;
        // A box around the segment grown by 1.7 finds candidates. Each candidate is hit only if
        // its own box grown by 0.7 meets the segment, so the beam cannot reach through the wall
        // that ended the trace.
        for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class,
                new AABB(start, end).m_82400_(RAIL_HIT_RADIUS + 1.0D), this::canSkillHit)) {
            if (victim.m_20191_().m_82400_(RAIL_HIT_RADIUS).m_82371_(start, end).isEmpty()) {
                continue;
            }
            if (victim.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                victim.m_147240_(0.7D, -direction.f_82479_, -direction.f_82481_);
                hits++;
            }
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12521_, SoundSource.HOSTILE, 1.4F,
                1.5F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11928_, SoundSource.HOSTILE, 2.0F,
                0.5F);
        this.m_9236_().m_6263_(null, end.f_82479_, end.f_82480_, end.f_82481_,
                SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 1.2F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(new ExplosionParticleOptions(1.4F), end.f_82479_, end.f_82480_,
                    end.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_,
                    30, 0.5D, 0.5D, 0.5D, 0.6D);
            serverLevel.m_8767_(ParticleTypes.f_123747_, start.f_82479_, start.f_82480_,
                    start.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, start.f_82479_, start.f_82480_,
                    start.f_82481_, 8, 0.3D, 0.3D, 0.3D, 0.05D);
        }
        LOGGER.debug("Mechanical tank railgun fired tank={} target={} start={} end={} "
                        + "damage={} hits={}",
                this.m_19879_(), target.m_19879_(), start, end, damage, hits);
    }

    private void fireClusterMortar(LivingEntity target) {
        Vec3 muzzle = this.getCannonMuzzle(1.0F);
        if (muzzle == null) {
            muzzle = this.m_20182_().m_82520_(0.0D, 2.0D, 0.0D);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE,
                1.6F, 0.5F);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11932_, SoundSource.HOSTILE,
                2.0F, 0.5F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The trail points from 2 blocks above the tank toward the aim point, which at tick 12
            // is the full lob point; without an aim override it goes straight up.
            Vec3 up = this.getCannonAimOverride(1.0F)
                    .map(aim -> aim.m_82546_(this.m_20182_().m_82520_(0.0D, 2.0D, 0.0D)).m_82541_())
                    .orElse(new Vec3(0.0D, 1.0D, 0.0D));
            serverLevel.m_8767_(ParticleTypes.f_123747_, muzzle.f_82479_, muzzle.f_82480_,
                    muzzle.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123813_, muzzle.f_82479_, muzzle.f_82480_,
                    muzzle.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            // Ten trail points spaced 0.6 apart reach about 5.4 blocks along that direction.
            for (int i = 0; i < 10; i++) {
                Vec3 trail = muzzle.m_82549_(up.m_82490_(i * 0.6D));
                serverLevel.m_8767_(ParticleTypes.f_123755_, trail.f_82479_, trail.f_82480_,
                        trail.f_82481_, 1, 0.08D, 0.08D, 0.08D, 0.01D);
                serverLevel.m_8767_(ParticleTypes.f_123744_, trail.f_82479_, trail.f_82480_,
                        trail.f_82481_, 0, up.f_82479_, up.f_82480_, up.f_82481_, 0.6D);
            }
        }
        int shells = 6;
        float damage = this.skillDamage(
                MechafaunaConfig.MECHANICAL_TANK_CLUSTER_MORTAR_MULTIPLIER);
        // Zones are placed around where the target stands at this tick; later movement does not
        // shift them.
        Vec3 center = target.m_20182_();
        for (int i = 0; i < shells; i++) {
            Vec3 point = center;
            // Shell 0 takes the centre. Shells 1 to 5 sit at 72° steps (2π / 5) plus up to 0.8 rad
            // of jitter, 1.8 to 5.0 blocks out. For example, shell 3 starts at 144° before jitter.
            if (i > 0) {
                double angle = (i - 1) * Math.PI * 2.0D / (shells - 1) + this.f_19796_.m_188500_()
                        * 0.8D;
                double distance = 1.8D + this.f_19796_.m_188500_() * 3.2D;
                point = center.m_82520_(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
            }
            // The fourth argument grows by 3 per shell, from 24 for the centre shell to 39 for the
            // last.
            MechStrikeZone.spawn(this, point, MechStrikeZone.STYLE_MORTAR, 24 + i * 3, 2.2F, damage, 0.45D);
        }
        LOGGER.debug("Mechanical tank cluster mortar fired tank={} target={} shells={} damage={}",
                this.m_19879_(), target.m_19879_(), shells, damage);
    }
}
