/*
 * Runs a flying boss that hovers above its target and fights with four kinds of attack: turret
 * bursts, a ground laser, a reinforcement summon beam and three special skills. It has a body
 * hitbox and one separately damageable part per weapon. On the server, each tick first moves the
 * part hitboxes, then updates the boss bar. While the boss is alive, it then retargets weapons
 * every 10 ticks and runs weapon bursts, the summon beam, the laser, the skills, wreckage smoke
 * and flight, in that order. Laser, summon and skill progress are tick counters kept in synced
 * entity data so clients can render them. Each sequence checks the others before starting, and the
 * checks run in sequence within the tick, so only one of the three runs at a time. Destroyed
 * weapons raise the share of damage the body takes and shorten every cooldown through the rage
 * factor.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.MechafaunaConfig;
import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.entity.PartEntity;

import org.joml.Matrix4d;
import org.joml.Vector3f;
import org.slf4j.Logger;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Hostile multipart mob whose attack timing lives in per-weapon arrays and synced tick counters
 * rather than in goals; the animation hooks inherited from AnimatedHostileMob are left empty.
 */
public final class FlyingSaucerBoss extends AnimatedHostileMob {
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.flying_saucer_boss.death");
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Share of incoming damage the body keeps with no weapons destroyed; each destroyed weapon
     * adds DESTROYED_WEAPON_DAMAGE_INCREASE, capped at MAX_BODY_DAMAGE_MULTIPLIER.
     */
    private static final float BODY_DAMAGE_MULTIPLIER = 0.2F;
    private static final float DESTROYED_WEAPON_DAMAGE_INCREASE = 0.2F;
    private static final float MAX_BODY_DAMAGE_MULTIPLIER = 1.0F;
    private static final float PART_DESTROY_BODY_DAMAGE = 0.1F;
    private static final double BASE_HEALTH = 300.0D;
    /**
     * Each weapon part gets this fraction of the boss's max health, so a 300-health boss gives
     * each weapon about 80.
     */
    private static final float WEAPON_HEALTH_RATIO = 0.26666668F;
    private static final int WEAPON_PART_OFFSET = 1;
    private static final float BODY_WIDTH = 6.60F;
    private static final float BODY_HEIGHT = 2.40F;
    private static final double BODY_CENTER_Y = 3.60D;
    private static final double TARGET_RANGE = 72.0D;
    private static final int TARGET_UPDATE_INTERVAL = 10;
    /**
     * Ticks after a gatling burst starts at which each of its ten volleys fires; each volley
     * launches six projectiles.
     */
    private static final int[] GATLING_SHOT_TICKS = {4, 6, 8, 10, 12, 14, 16, 18, 20, 22};
    /**
     * Ticks after a missile burst starts at which each of its six single missiles fires; the gaps
     * between entries set the delay between shots.
     */
    private static final int[] MISSILE_SHOT_TICKS = {8, 12, 16, 21, 25, 30};
    private static final int GATLING_COOLDOWN = 46;
    private static final int MISSILE_COOLDOWN = 100;
    /**
     * One synced float per weapon, indexed by weapon ordinal, so the four entries must match the
     * number of FlyingSaucerWeapon values.
     */
    private static final List<EntityDataAccessor<Float>> DATA_PART_HEALTH = List.of(
            createFloatAccessor(), createFloatAccessor(), createFloatAccessor(), createFloatAccessor());
    private static final List<EntityDataAccessor<Float>> DATA_WEAPON_YAW = List.of(
            createFloatAccessor(), createFloatAccessor(), createFloatAccessor(), createFloatAccessor());
    private static final List<EntityDataAccessor<Float>> DATA_WEAPON_PITCH = List.of(
            createFloatAccessor(), createFloatAccessor(), createFloatAccessor(), createFloatAccessor());
    public static final int LASER_CHARGE_TICKS = 30;
    public static final int LASER_FIRE_TICKS = 60;
    public static final int LASER_FADE_TICKS = 10;
    public static final int WAVE_INTERVAL = 12;
    public static final int WAVE_LIFETIME = 30;
    public static final int WAVE_COUNT = 5;
    public static final float WAVE_MAX_RADIUS = 21F;
    /**
     * Laser tick counts up from 1 to this value: 30 charge ticks, 60 fire ticks, then the
     * remaining ticks let the last shockwaves finish before the counter resets.
     */
    private static final int LASER_TOTAL_TICKS = 120;
    private static final int LASER_COOLDOWN = 240;
    static final double LASER_RANGE = 64.0D;
    private static final double LASER_ALIGN_DISTANCE = 2.5D;
    private static final double LASER_ALIGN_HEIGHT = 3.0D;
    static final double LASER_BEAM_RADIUS = 1.30D;
    static final float LASER_BEAM_DAMAGE = 8.0F;
    static final float WAVE_DAMAGE = 6.0F;
    /**
     * Zero means the laser is idle; any positive value is the current tick of the charge-fire-fade
     * sequence, which clients also read.
     */
    private static final EntityDataAccessor<Integer> DATA_LASER_TICK = SynchedEntityData.m_135353_(
            FlyingSaucerBoss.class, EntityDataSerializers.f_135028_);

    /**
     * Point where the laser's downward ray last hit, refreshed each laser tick so clients can draw
     * the beam end and shockwaves.
     */
    private static final EntityDataAccessor<Vector3f> DATA_LASER_IMPACT = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_268676_);
    /** 遍歷過該衝擊波的實體，避免在緩慢擴散時重複受傷。 */
    private final Set<Long> waveHits = new HashSet<>();

    /**
     * Starts at half the full cooldown, so a newly created saucer waits 120 ticks before its first
     * laser.
     */
    private int laserCooldown = LASER_COOLDOWN / 2;

    public static final int SUMMON_NONE = 0;

    public static final int SUMMON_TANK = 1;

    public static final int SUMMON_MECH = 2;
    public static final int SUMMON_CHARGE_TICKS = 20;

    /**
     * Reinforcement spawns 50 ticks into the beam: the 20 charge ticks plus half of
     * LASER_FIRE_TICKS.
     */
    public static final int SUMMON_SPAWN_TICK = SUMMON_CHARGE_TICKS + LASER_FIRE_TICKS / 2;

    public static final int SUMMON_FADE_TICKS = 14;
    public static final int SUMMON_TOTAL_TICKS = 90;

    /**
     * Health fraction at or below which the tank summon becomes pending; the matching floor just
     * under it keeps one hit from carrying health past this step.
     */
    private static final float TANK_SUMMON_HEALTH_RATIO = 0.75F;

    private static final float TANK_SUMMON_HEALTH_FLOOR = 0.74F;

    private static final float MECH_SUMMON_HEALTH_RATIO = 0.25F;

    private static final float MECH_SUMMON_HEALTH_FLOOR = 0.24F;
    private static final EntityDataAccessor<Integer> DATA_SUMMON_TICK = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> DATA_SUMMON_KIND = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Vector3f> DATA_SUMMON_POINT = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_268676_);

    /**
     * Set when a reinforcement of each kind has been attempted, and saved with the entity, so each
     * summon happens at most once per boss.
     */
    private boolean tankSummoned;

    private boolean mechSummoned;

    public static final int SKILL_NONE = 0;
    public static final int SKILL_GRAVITY_WELL = 1;
    public static final int SKILL_HALO_SWEEP = 2;
    public static final int SKILL_PLASMA_RAIN = 3;

    public static final int GRAVITY_DROP_TICKS = 20;
    public static final int GRAVITY_PULL_TICKS = 70;
    public static final int GRAVITY_COLLAPSE_TICK = GRAVITY_DROP_TICKS + GRAVITY_PULL_TICKS;
    public static final int GRAVITY_AFTERMATH_TICKS = 22;

    public static final double GRAVITY_PULL_RADIUS = 13.0D;

    public static final double GRAVITY_CORE_RADIUS = 2.5D;

    public static final double GRAVITY_COLLAPSE_RADIUS = 7.0D;

    public static final int HALO_CHARGE_TICKS = 30;
    public static final int HALO_FIRE_TICKS = 80;

    public static final int HALO_BEAMS = 6;

    public static final float HALO_START_RADIUS = 3.0F;

    public static final float HALO_END_RADIUS = 22.0F;

    public static final float HALO_SPIN = 0.045F;

    public static final double HALO_RIM_RADIUS = 4.6D;
    private static final double HALO_HIT_RADIUS = 1.5D;
    private static final int HALO_HIT_INTERVAL = 10;

    public static final int PLASMA_CHARGE_TICKS = 24;

    public static final int PLASMA_SHOTS = 9;

    public static final int PLASMA_INTERVAL = 5;

    private static final int PLASMA_IMPACT_DELAY = 20;
    private static final float MIN_RAGE_COOLDOWN = 0.4F;
    private static final EntityDataAccessor<Integer> DATA_SKILL = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SKILL_TICK = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Vector3f> DATA_SKILL_POINT = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_268676_);

    private static final EntityDataAccessor<Vector3f> DATA_SKILL_ORIGIN = SynchedEntityData.m_135353_(FlyingSaucerBoss.class,
            EntityDataSerializers.f_268676_);
    /**
     * Indexed directly by skill id (1 to 3); each entry counts down only while no skill is
     * running.
     */
    private final int[] skillCooldowns = new int[4];
    /**
     * Entity id to the tick count of its last halo hit, so one victim takes at most one halo hit
     * per HALO_HIT_INTERVAL across all beams.
     */
    private final Map<Integer, Integer> haloHitTicks = new HashMap<>();
    /**
     * Ticks left before another skill may be picked; reset from config and the rage factor each
     * time a skill ends.
     */
    private int skillInterval = 100;

    /**
     * Lets tickCrashing run its one-time cleanup only on the first dying tick.
     */
    private boolean crashHandled;
    /** 以展示資料同步的 boss bar，讓附近玩家都看得到進度。 */
    private static final EntityDataAccessor<Optional<UUID>> DATA_BOSS_BAR_ID = SynchedEntityData.m_135353_(
            FlyingSaucerBoss.class, EntityDataSerializers.f_135041_);

    /**
     * Slot 0 is the body part; slot WEAPON_PART_OFFSET plus a weapon ordinal holds that weapon's
     * part.
     */
    private final SaucerDamagePart[] parts;
    /**
     * Nearest valid target per weapon, refreshed every TARGET_UPDATE_INTERVAL ticks; burstTargets
     * holds the target locked when a burst began.
     */
    private final LivingEntity[] weaponTargets = new LivingEntity[FlyingSaucerWeapon.values().length];
    private final LivingEntity[] burstTargets = new LivingEntity[FlyingSaucerWeapon.values().length];
    /**
     * Per-weapon burst state: tick when the next burst may start, start tick of the current burst,
     * tick of the next shot, shots already fired, and whether a burst is running.
     */
    private final int[] nextBurstTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] burstStartTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] nextShotTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] burstShotIndex = new int[FlyingSaucerWeapon.values().length];
    private final boolean[] burstActive = new boolean[FlyingSaucerWeapon.values().length];

    /**
     * Server-side boss bar whose progress is set from health each tick and whose viewers follow
     * the players tracking this entity.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.mechafauna.flying_saucer_boss"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Builds the body part and one part per weapon. On the server it also applies configured max
     * health and attack damage, fills health, then fills weapon health from the new max health.
     */
    public FlyingSaucerBoss(EntityType<? extends FlyingSaucerBoss> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.m_21530_();
        this.f_19811_ = true;
        // Body part plus one per weapon; weapon parts use BODY_HEIGHT as their width and a height
        // of 2.
        this.parts = new SaucerDamagePart[1 + FlyingSaucerWeapon.values().length];
        this.parts[0] = new SaucerDamagePart(this, -1, BODY_WIDTH, BODY_HEIGHT);
        for (var weapon : FlyingSaucerWeapon.values()) {
            this.parts[WEAPON_PART_OFFSET + weapon.ordinal()] = new SaucerDamagePart(
                    this, weapon.ordinal(), BODY_HEIGHT, 2.00F);
        }
        // Takes a block of parts.length + 1 values from the shared id counter so the overridden id
        // setter can hand each part id + i + 1.
        this.m_20234_(f_19843_.getAndAdd(this.parts.length + 1) + 1);
        this.updatePartPositions();
        // Health and weapon health come from config on the server only; weapon health must be
        // filled after max health changes, because getWeaponMaxHealth reads it.
        if (!level.f_46443_) {
            this.f_19804_.m_135381_(DATA_BOSS_BAR_ID, Optional.of(this.bossEvent.m_18860_()));
            var health = this.m_21051_(Attributes.f_22276_);
            if (health != null) {
                health.m_22100_(MechafaunaConfig.flyingSaucerMaxHealth());
                this.m_21153_(this.m_21233_());
            }
            var attack = this.m_21051_(Attributes.f_22281_);
            if (attack != null) {
                attack.m_22100_(MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_ATTACK_DAMAGE));
            }
            this.fillWeaponHealth();
        }
    }

    /**
     * Each call registers a new float data slot for this class, so the lists above get four
     * distinct accessors each.
     */
    private static EntityDataAccessor<Float> createFloatAccessor() {
        return SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135029_);
    }

    /**
     * Base attributes; the 300 health and attack of 10 set here are replaced in the constructor by
     * the configured values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(BASE_HEALTH, 0.20D, 8.0D, TARGET_RANGE, 0.75D)
                .m_22268_(Attributes.f_22281_, 10.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 48.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // Retaliation targeting is skipped when the last attacker is flagged by
        // isIgnoredByOtherMechs.
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !AnimatedHostileMob.isIgnoredByOtherMechs(this.f_26135_.m_21188_())
                        && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Besides players, targets hostile mobs that are not other AnimatedHostileMob entities.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Mob.class,
                10, true, false, target -> target instanceof Enemy && !(target instanceof AnimatedHostileMob)));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            // Default weapon health comes from BASE_HEALTH (about 80) because configured health is
            // not applied yet; the constructor overwrites it on the server.
            this.f_19804_.m_135372_(DATA_PART_HEALTH.get(i), weaponHealthFor(BASE_HEALTH));
            this.f_19804_.m_135372_(DATA_WEAPON_YAW.get(i), 0.0F);
            this.f_19804_.m_135372_(DATA_WEAPON_PITCH.get(i), 0.0F);
        }
        this.f_19804_.m_135372_(DATA_LASER_TICK, 0);
        this.f_19804_.m_135372_(DATA_LASER_IMPACT, new Vector3f());
        this.f_19804_.m_135372_(DATA_BOSS_BAR_ID, Optional.empty());
        this.f_19804_.m_135372_(DATA_SUMMON_TICK, 0);
        this.f_19804_.m_135372_(DATA_SUMMON_KIND, 0);
        this.f_19804_.m_135372_(DATA_SUMMON_POINT, new Vector3f());
        this.f_19804_.m_135372_(DATA_SKILL, SKILL_NONE);
        this.f_19804_.m_135372_(DATA_SKILL_TICK, 0);
        this.f_19804_.m_135372_(DATA_SKILL_POINT, new Vector3f());
        this.f_19804_.m_135372_(DATA_SKILL_ORIGIN, new Vector3f());
    }

    /**
     * Keeps part ids right after the boss id: the body part gets id + 1 and weapon part i gets id
     * + i + 1.
     */
    @Override
    public void m_20234_(int id) {
        super.m_20234_(id);
        // The null check covers calls made before the constructor has built the parts array.
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; i++) {
                if (this.parts[i] != null) {
                    this.parts[i].m_20234_(id + i + WEAPON_PART_OFFSET);
                }
            }
        }
    }

    /**
     * Repositions the part hitboxes whenever the boss position is set, once parts exist.
     */
    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        if (this.parts != null) {
            this.updatePartPositions();
        }
    }

    /**
     * Box centred BODY_CENTER_Y above the feet: for a boss at y it spans y + 2.4 to y + 4.8 and is
     * 6.6 wide on both horizontal axes.
     */
    @Override
    protected AABB m_142242_() {
        double halfWidth = BODY_WIDTH / 2.0D;
        double minY = this.m_20186_() + BODY_CENTER_Y - BODY_HEIGHT / 2.0D;
        return new AABB(this.m_20185_() - halfWidth, minY, this.m_20189_() - halfWidth,
                this.m_20185_() + halfWidth, minY + BODY_HEIGHT, this.m_20189_() + halfWidth);
    }

    /**
     * Compares a squared distance, so the range is squared before the test.
     */
    @Override
    public boolean m_6783_(double distance) {
        double range = 563.1999999999999D;
        return distance < range * range;
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return this.parts;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Invulnerable to every source while the summon beam runs (summon tick above zero).
     */
    @Override
    public boolean m_6673_(DamageSource damageSource) {
        return this.getSummonTick() > 0 || super.m_6673_(damageSource);
    }

    /**
     * Scales every body hit by the destroyed-weapon multiplier: 0 destroyed keeps 20%, 2 keep 60%,
     * and 4 reach min(1.0, 1.0) = 100%.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        int destroyedWeapons = this.destroyedWeaponCount();
        float damageMultiplier = Math.min(
                MAX_BODY_DAMAGE_MULTIPLIER,
                BODY_DAMAGE_MULTIPLIER + destroyedWeapons * DESTROYED_WEAPON_DAMAGE_INCREASE);
        return super.m_6469_(damageSource, amount * damageMultiplier);
    }

    /**
     * Remembers health before damage so keepSummonThreshold can hold the floor of the summon step
     * the boss started in.
     */
    @Override
    protected void m_6475_(DamageSource damageSource, float damageAmount) {
        float healthBefore = this.m_21223_();
        super.m_6475_(damageSource, damageAmount);
        this.keepSummonThreshold(healthBefore);
    }

    /**
     * Stops one hit from skipping a summon step. With 300 max health and 250 before the hit (above
     * 225), the floor is 222, so a hit to 200 is raised back to 222. That gives a ratio of 0.74,
     * which makes the tank summon pending. Below the mech ratio, the floor is zero and nothing is
     * held.
     */
    private void keepSummonThreshold(float healthBefore) {
        float maxHealth = this.m_21233_();
        if (maxHealth <= 0.0F) {
            return;
        }
        float floor = 0.0F;
        if (healthBefore > maxHealth * TANK_SUMMON_HEALTH_RATIO) {
            floor = maxHealth * TANK_SUMMON_HEALTH_FLOOR;
        } else if (healthBefore > maxHealth * MECH_SUMMON_HEALTH_RATIO) {
            floor = maxHealth * MECH_SUMMON_HEALTH_FLOOR;
        }
        if (floor > 0.0F && this.m_21223_() < floor) {
            this.m_21153_(floor);
            LOGGER.debug("Saucer summon threshold held boss={} healthBefore={} floor={} healthAfter={}",
                    this.m_19879_(), healthBefore, floor, this.m_21223_());
        }
    }

    /**
     * Entry point for hits on a part. Body hits (index -1) go through the scaled body path. Weapon
     * hits subtract the full amount from that weapon's synced health. They are rejected while
     * invulnerable, dead, for zero, negative or non-finite amounts, or when the weapon is already
     * at zero.
     */
    public boolean hurt(SaucerDamagePart part, DamageSource damageSource, float amount) {
        if (part.weaponIndex() < 0) {
            return this.m_6469_(damageSource, amount);
        }
        if (this.m_6673_(damageSource) || !this.m_6084_()
                || amount <= 0.0F || !Float.isFinite(amount) || this.isWeaponDestroyed(part.weaponIndex())) {
            return false;
        }
        int index = part.weaponIndex();
        // Clamps at zero so a destroyed weapon reads exactly 0, which the equality test below and
        // isWeaponDestroyed rely on.
        float remaining = Math.max(0.0F, this.getWeaponHealth(index) - amount);
        this.f_19804_.m_135381_(DATA_PART_HEALTH.get(index), remaining);
        // Broadcasts entity event byte 2 to clients for the weapon hit.
        this.m_9236_().m_7605_(this, (byte) 2);
        // On the hit that destroys a weapon: drop its target and burst, then take 10% of max
        // health from the body (30 of 300), held by the summon floor. Then play wreck effects, and
        // if the boss is now dying, run the death handling with this source.
        if (remaining == 0.0F) {
            this.clearWeaponTarget(index);
            float healthBefore = this.m_21223_();
            this.m_21153_(healthBefore - this.m_21233_() * PART_DESTROY_BODY_DAMAGE);
            this.keepSummonThreshold(healthBefore);
            LOGGER.info("Saucer weapon destroyed boss={} weapon={} bodyHealth={}/{}",
                    this.m_19879_(), FlyingSaucerWeapon.values()[index], this.m_21223_(), this.m_21233_());
            var partPos = part.m_20182_();
            this.m_9236_().m_6263_(null, partPos.f_82479_, partPos.f_82480_, partPos.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F, 0.7F);
            if (this.m_9236_() instanceof ServerLevel wreckLevel) {
                wreckLevel.m_8767_(ParticleTypes.f_123813_,
                        partPos.f_82479_, partPos.f_82480_, partPos.f_82481_, 3, 0.4D, 0.4D, 0.4D, 0.0D);
                wreckLevel.m_8767_(ParticleTypes.f_123755_,
                        partPos.f_82479_, partPos.f_82480_, partPos.f_82481_, 8, 0.6D, 0.6D, 0.6D, 0.05D);
                wreckLevel.m_8767_(ParticleTypes.f_123756_,
                        partPos.f_82479_, partPos.f_82480_, partPos.f_82481_, 6, 0.5D, 0.5D, 0.5D, 0.0D);
            }
            if (this.m_21224_()) {
                this.m_6667_(damageSource);
            }
        }
        return true;
    }

    /** @return 供展示資料同步的 boss bar 識別碼。 */
    public Optional<UUID> getBossBarId() {
        return this.f_19804_.m_135370_(DATA_BOSS_BAR_ID);
    }

    /**
     * Static so synced-data defaults can be computed from BASE_HEALTH before attributes exist.
     */
    public static float weaponHealthFor(double bossMaxHealth) {
        return (float) bossMaxHealth * WEAPON_HEALTH_RATIO;
    }

    public float getWeaponMaxHealth() {
        return weaponHealthFor(this.m_21233_());
    }

    public float getWeaponHealth(int index) {
        return this.f_19804_.m_135370_(DATA_PART_HEALTH.get(index));
    }

    /**
     * Out-of-range indices, including the body's -1, count as not destroyed.
     */
    public boolean isWeaponDestroyed(int index) {
        return index >= 0 && index < FlyingSaucerWeapon.values().length && this.getWeaponHealth(index) <= 0.0F;
    }

    public float getWeaponYawDegrees(FlyingSaucerWeapon weapon) {
        return this.f_19804_.m_135370_(DATA_WEAPON_YAW.get(weapon.ordinal()));
    }

    public float getWeaponPitchDegrees(FlyingSaucerWeapon weapon) {
        return this.f_19804_.m_135370_(DATA_WEAPON_PITCH.get(weapon.ordinal()));
    }

    /**
     * Ticks the parts before the superclass tick and repositions them after it, so part hitboxes
     * follow this tick's movement. The rest runs only on the server.
     */
    @Override
    public void m_8119_() {
        for (SaucerDamagePart part : this.parts) {
            part.m_146867_();
        }
        super.m_8119_();
        this.updatePartPositions();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Boss bar progress is health over max health, or 0 when max health is not positive.
        this.bossEvent.m_142711_(this.m_21233_() <= 0.0F ? 0.0F : this.m_21223_() / this.m_21233_());
        // While dying, only crash handling runs; no attack, summon, skill or flight logic is
        // ticked.
        if (this.m_21224_()) {
            this.tickCrashing();
            return;
        }
        // Targets refresh every 10 ticks, but bursts re-check their target every tick in
        // updateWeapons.
        if (this.f_19797_ % TARGET_UPDATE_INTERVAL == 0) {
            this.updateWeaponTargets();
        }
        this.updateWeapons();
        this.updateSummon();
        this.updateLaser();
        this.updateSkills();
        this.emitWreckageSmoke();
        this.updateFlight();
    }

    /**
     * First dying tick clears every weapon target and burst, the laser, any running skill, the
     * summon beam and the main target, then stops navigation. Every dying tick shrinks motion to
     * 60% and emits smoke from destroyed weapons.
     */
    private void tickCrashing() {
        if (!this.crashHandled) {
            this.crashHandled = true;
            for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
                this.clearWeaponTarget(i);
            }
            this.f_19804_.m_135381_(DATA_LASER_TICK, 0);
            this.waveHits.clear();
            if (this.getSkillId() != SKILL_NONE) {
                this.endSkill(this.getSkillId());
            }
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, 0);
            this.f_19804_.m_135381_(DATA_SUMMON_KIND, SUMMON_NONE);
            this.m_6710_(null);
            this.m_21573_().m_26573_();
            LOGGER.debug("Saucer crash started boss={} deathTime={} position={}",
                    this.m_19879_(), this.f_20919_, this.m_20182_());
        }
        this.m_20256_(this.m_20184_().m_82490_(0.6D));
        this.emitWreckageSmoke();
    }

    /**
     * Picks, for each intact weapon, the nearest valid entity to that weapon's yaw pivot. The
     * entity must lie within 72 blocks of the pivot and pass the m_142582_ check. Destroyed
     * weapons have their target cleared.
     */
    private void updateWeaponTargets() {
        var targets = this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(TARGET_RANGE), this::canTarget);
        // World transform of the model, built once per call and shared by every weapon's mount
        // transform.
        Matrix4d modelToWorld = WeaponMount.modelToWorld(this.m_20182_(), this.f_20883_, this.getModelScale());
        WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        for (var weapon : FlyingSaucerWeapon.values()) {
            int index = weapon.ordinal();
            if (this.isWeaponDestroyed(index)) {
                this.clearWeaponTarget(index);
                continue;
            }
            var parent = pose.parentTransform(weapon.mount(), modelToWorld, null, 0.0D);
            var shoulder = WeaponMount.transform(parent, weapon.mount().yawPivot());
            var previous = this.weaponTargets[index];
            var next = targets.stream()
                    .filter(target -> target.m_20238_(shoulder) <= TARGET_RANGE * TARGET_RANGE)
                    .filter(this::m_142582_)
                    .min(Comparator.comparingDouble(target -> target.m_20238_(shoulder)))
                    .orElse(null);
            this.weaponTargets[index] = next;
            if (previous != next) {
                LOGGER.debug("Saucer weapon target changed boss={} weapon={} target={}",
                        this.m_19879_(), weapon, next == null ? -1 : next.m_19879_());
            }
        }
    }

    /**
     * Valid targets are living, not this boss, pass the m_6779_ and m_7307_ checks, and are
     * players, MilitaryDrone entities or Enemy mobs that are not AnimatedHostileMob.
     */
    private boolean canTarget(LivingEntity target) {
        return target != this && target.m_6084_() && this.m_6779_(target) && !this.m_7307_(target)
                && (target instanceof Player
                        || target instanceof MilitaryDrone
                        || (target instanceof Mob mob && mob instanceof Enemy && !(mob instanceof AnimatedHostileMob)));
    }

    /**
     * Per-weapon turret state machine. The turret turns toward the target and does nothing more
     * until aligned within 4 degrees. It then starts a burst if the cooldown allows, and fires
     * shots on the burst's schedule. The burst ends at the last entry or when the locked target
     * becomes invalid.
     */
    private void updateWeapons() {
        WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        Matrix4d modelToWorld = WeaponMount.modelToWorld(this.m_20182_(), this.f_20883_, this.getModelScale());
        for (var weapon : FlyingSaucerWeapon.values()) {
            int index = weapon.ordinal();
            if (this.isWeaponDestroyed(index)) {
                this.cancelBurst(index);
                continue;
            }
            // A running burst keeps shooting its locked target even if the periodic retarget
            // picked another one.
            LivingEntity target = this.burstActive[index] ? this.burstTargets[index] : this.weaponTargets[index];
            // If the target is gone, invalid, beyond 72 blocks or fails m_142582_, a running burst
            // is cancelled and the next one is pushed back 10 ticks.
            if (target == null || !target.m_6084_() || !this.canTarget(target) || this.m_20280_(target) > TARGET_RANGE * TARGET_RANGE
                    || !this.m_142582_(target)) {
                if (this.burstActive[index]) {
                    this.cancelBurst(index);
                    this.nextBurstTick[index] = this.f_19797_ + TARGET_UPDATE_INTERVAL;
                }
                continue;
            }

            WeaponMount mount = weapon.mount();
            Matrix4d parent = pose.parentTransform(mount, modelToWorld, null, 0.0D);
            Vec3 muzzlePivot = pose.bonePivot(weapon.muzzleBone(0));
            var aim = RadialWeaponAim.aim(parent, mount.yawPivot(), mount.pitchPivot(), muzzlePivot,
                    target.m_20191_().m_82399_());
            // Turret yaw turns by at most 8 degrees per tick and pitch by at most 5, so a 40
            // degree swing takes 5 ticks before firing can begin.
            float nextYaw = Mth.m_14148_(this.getWeaponYawDegrees(weapon), aim.yawDegrees(), 8.0F);
            float nextPitch = Mth.m_14148_(this.getWeaponPitchDegrees(weapon), aim.pitchDegrees(), 5.0F);
            this.f_19804_.m_135381_(DATA_WEAPON_YAW.get(index), nextYaw);
            this.f_19804_.m_135381_(DATA_WEAPON_PITCH.get(index), nextPitch);
            // Fires only when both axes are within 4 degrees of the aim; this also pauses a
            // running burst while the turret catches up.
            if (Math.abs(Mth.m_14177_(nextYaw - aim.yawDegrees())) > 4.0F
                    || Math.abs(Mth.m_14177_(nextPitch - aim.pitchDegrees())) > 4.0F) {
                continue;
            }

            // Starting a burst only records state; the first shot waits schedule[0] ticks (4 for
            // gatlings, 8 for missiles).
            if (!this.burstActive[index]) {
                if (this.f_19797_ >= this.nextBurstTick[index]) {
                    this.burstActive[index] = true;
                    this.burstTargets[index] = target;
                    this.burstStartTick[index] = this.f_19797_;
                    this.burstShotIndex[index] = 0;
                    int[] schedule = this.shotSchedule(weapon);
                    this.nextShotTick[index] = this.f_19797_ + schedule[0];
                    LOGGER.debug("Saucer weapon salvo started boss={} weapon={} target={} shots={}",
                            this.m_19879_(), weapon, target.m_19879_(),
                            weapon.isMissile() ? MISSILE_SHOT_TICKS.length : GATLING_SHOT_TICKS.length * 6);
                }
                continue;
            }

            // Missiles fire one shot from the muzzle matching the shot index; gatlings fire a
            // six-projectile volley from the spun barrel.
            if (this.f_19797_ >= this.nextShotTick[index]) {
                int shot = this.burstShotIndex[index];
                if (weapon.isMissile()) {
                    var transform = this.aimedWeaponTransform(pose, parent, mount, nextYaw, nextPitch, weapon);
                    Vec3 muzzle = WeaponMount.transform(transform, pose.bonePivot(weapon.muzzleBone(shot)));
                    this.fireMissile(weapon, target, shot, muzzle);
                } else {
                    this.fireMachineGunVolley(pose, parent, mount, weapon, target, nextYaw, nextPitch);
                }
                this.burstShotIndex[index]++;
                // After the last shot, the next burst may start at burst start plus 46 (gatling)
                // or 100 (missile), or immediately if that tick has already passed.
                int[] schedule = this.shotSchedule(weapon);
                if (this.burstShotIndex[index] >= schedule.length) {
                    int cooldownReadyTick = this.burstStartTick[index] + (weapon.isMissile() ? MISSILE_COOLDOWN : GATLING_COOLDOWN);
                    this.cancelBurst(index);
                    this.nextBurstTick[index] = Math.max(this.f_19797_, cooldownReadyTick);
                } else {
                    // Shot spacing comes from the schedule gaps. After missile shot 2 (tick 16)
                    // the next (tick 21) waits 21 - 16 = 5 ticks, counted from when the shot
                    // actually fired.
                    int previousShotTick = schedule[shot];
                    int nextScheduledShotTick = schedule[shot + 1];
                    this.nextShotTick[index] = this.f_19797_ + nextScheduledShotTick - previousShotTick;
                }
            }
        }
    }

    private int[] shotSchedule(FlyingSaucerWeapon weapon) {
        return weapon.isMissile() ? MISSILE_SHOT_TICKS : GATLING_SHOT_TICKS;
    }

    /**
     * Applies the turret yaw and pitch. For weapons with a barrel bone, it adds a spin of 0.48
     * radians per tick about X around the barrel pivot, so muzzle positions turn with the barrel.
     */
    private Matrix4d aimedWeaponTransform(WeaponPose pose, Matrix4d parent, WeaponMount mount,
                                          float yaw, float pitch, FlyingSaucerWeapon weapon) {
        var transform = RadialWeaponAim.transform(parent, mount.yawPivot(), mount.pitchPivot(), yaw, pitch);
        if (weapon.barrelBone() != null) {
            var barrelPivot = pose.bonePivot(weapon.barrelBone());
            double spin = this.f_19797_ * 0.48D;
            transform.translate(barrelPivot.f_82479_, barrelPivot.f_82480_, barrelPivot.f_82481_)
                    .rotateX(spin)
                    .translate(-barrelPivot.f_82479_, -barrelPivot.f_82480_, -barrelPivot.f_82481_);
        }
        return transform;
    }

    /**
     * Builds a frame around the line from the boss centre to the target centre. It then aims six
     * shots at points 60 degrees apart on a ring of random radius 0.8 to 2.2 with a random
     * starting angle.
     */
    private void fireMachineGunVolley(WeaponPose pose, Matrix4d parent, WeaponMount mount,
                                      FlyingSaucerWeapon weapon, LivingEntity target, float yaw, float pitch) {
        Vec3 center = target.m_20191_().m_82399_();
        // If the two centres coincide, the boss's own facing vector is used instead.
        Vec3 forward = center.m_82546_(this.m_20191_().m_82399_()).m_82541_();
        if (forward.m_82556_() < 1.0E-6D) {
            forward = this.m_20154_().m_82541_();
        }
        // Swaps the helper axis when forward is almost vertical, since crossing two nearly
        // parallel vectors would give a near-zero right vector.
        Vec3 side = Math.abs(forward.f_82480_) > 0.95D ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = forward.m_82537_(side).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        double firstAngle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        double radius = 0.80D + this.f_19796_.m_188500_() * 1.40D;
        var transform = aimedWeaponTransform(pose, parent, mount, yaw, pitch, weapon);
        // six barrels, spread evenly around a random ring on the target
        for (int muzzleIndex = 0; muzzleIndex < 6; muzzleIndex++) {
            double angle = firstAngle + muzzleIndex * Math.PI / 3.0D;
            Vec3 muzzle = WeaponMount.transform(transform, pose.bonePivot(weapon.muzzleBone(muzzleIndex)));
            Vec3 aimPoint = center.m_82549_(right.m_82490_(Math.cos(angle) * radius)).m_82549_(up.m_82490_(Math.sin(angle) * radius));
            this.fireProjectile(weapon, target, muzzle, aimPoint, muzzleIndex);
        }
    }

    private void fireMissile(FlyingSaucerWeapon weapon, LivingEntity target, int shot, Vec3 muzzle) {
        this.fireProjectile(weapon, target, muzzle, target.m_20191_().m_82399_(), shot);
    }

    /**
     * Spawns a MechProjectile at the muzzle toward the aim point with zero inaccuracy. Missiles
     * get 5 damage and speed 1.8; gatling rounds get 2 and 1.45.
     */
    private void fireProjectile(FlyingSaucerWeapon weapon, LivingEntity target, Vec3 muzzle, Vec3 aimPoint, int shot) {
        Vec3 direction = aimPoint.m_82546_(muzzle).m_82541_();
        var projectile = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), this.m_9236_(), this,
                weapon.isMissile(), !weapon.isMissile(), false,
                weapon.isMissile() ? 5.0F : 2.0F);
        projectile.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, weapon.isMissile() ? 1.80F : 1.45F, 0.0F);
        this.m_9236_().m_7967_(projectile);
        if (weapon.isMissile()) {
            LOGGER.debug("Saucer missile launch boss={} weapon={} shot={} bone={} spawn=({}, {}, {}) target=({}, {}, {})",
                    this.m_19879_(), weapon, shot, weapon.muzzleBone(shot), muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
    }

    /**
     * Ground laser sequence. When idle, it counts down the cooldown and starts only when no summon
     * or skill is running or pending and the boss hovers within alignment of a valid target. Once
     * started, every tick casts a ray 64 blocks down from the beam origin, syncs the impact point,
     * and runs beam damage, effects and five expanding shockwaves.
     */
    private void updateLaser() {
        int tick = this.getLaserTick();
        if (tick == 0) {
            if (this.laserCooldown > 0) {
                this.laserCooldown--;
                return;
            }
            // A pending summon blocks the laser from starting, so a crossed health threshold is
            // handled before the next laser.
            if (this.getSummonTick() != 0 || this.pendingSummonKind() != SUMMON_NONE
                    || this.getSkillId() != SKILL_NONE) {
                return;
            }
            LivingEntity target = this.m_5448_();
            if (target == null || !target.m_6084_() || !this.canTarget(target) || !this.isAboveLaserTarget(target)) {
                return;
            }
            this.f_19804_.m_135381_(DATA_LASER_TICK, 1);
            this.waveHits.clear();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 0.6F);
            LOGGER.debug("Saucer ground laser charging boss={} target={}", this.m_19879_(), target.m_19879_());
            return;
        }
        // Recomputed during charge too, so the impact point follows the boss while it is still
        // moving into position.
        Vec3 origin = this.getLaserOrigin();
        var hit = this.m_9236_().m_45547_(new ClipContext(origin, origin.m_82492_(0.0D, LASER_RANGE, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        Vec3 impact = hit.m_82450_();
        this.f_19804_.m_135381_(DATA_LASER_IMPACT, new Vector3f((float) impact.f_82479_, (float) impact.f_82480_, (float) impact.f_82481_));
        // Negative during the 30 charge ticks; fire tick 0 falls on laser tick 30.
        int fireTick = tick - LASER_CHARGE_TICKS;

        if (fireTick == 0) {
            this.m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    SoundEvents.f_215771_, SoundSource.HOSTILE, 5.0F, 0.55F);
            LOGGER.debug("Saucer ground laser fired boss={} impact=({}, {}, {})",
                    this.m_19879_(), impact.f_82479_, impact.f_82480_, impact.f_82481_);
        }

        // Beam damage every 5 fire ticks, so 12 pulses over the 60 fire ticks. Each hits every
        // valid target in a 2.6-wide column from just below the impact up to the beam origin and
        // sets the victim on fire when the hit lands.
        if (fireTick >= 0 && fireTick < LASER_FIRE_TICKS && (fireTick % 5) == 0) {
            var column = new AABB(origin.f_82479_ - LASER_BEAM_RADIUS, impact.f_82480_ - 0.5D, origin.f_82481_ - LASER_BEAM_RADIUS,
                    origin.f_82479_ + LASER_BEAM_RADIUS, origin.f_82480_, origin.f_82481_ + LASER_BEAM_RADIUS);
            for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class, column,
                    this::canTarget)) {
                if (victim.m_6469_(this.m_269291_().m_269333_(this), withPercentDamage(victim, LASER_BEAM_DAMAGE))) {
                    victim.m_20254_(3);
                }
            }
        }

        // Every 12 fire ticks a blast sound plays, with pitch rising from 0.5 toward 0.8 over the
        // fire phase. Block-dust particles of the block just under the impact follow unless that
        // block is air.
        if (fireTick >= 0 && fireTick < LASER_FIRE_TICKS && (fireTick % 12) == 0) {
            this.m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 2.2F, 0.5F + (fireTick / (float) LASER_FIRE_TICKS) * 0.3F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                BlockState ground = this.m_9236_().m_8055_(BlockPos.m_274561_(impact.f_82479_, impact.f_82480_ - 0.1D, impact.f_82481_));
                if (!ground.m_60795_()) {
                    serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                            impact.f_82479_, impact.f_82480_ + 0.1D, impact.f_82481_, 24, 1.2D, 0.1D, 1.2D, 0.25D);
                }
            }
        }

        // Wave w starts at fire tick 12w and lives for ages 1 to 29. The last wave (w = 4) starts
        // at fire tick 48, ends at fire tick 77 (laser tick 107), and finishes before the 120-tick
        // reset.
        for (int wave = 0; wave < WAVE_COUNT; wave++) {
            int age = fireTick - wave * WAVE_INTERVAL;
            if (age < 1 || age >= WAVE_LIFETIME) {
                continue;
            }
            // Hits only the band the ring crossed this tick, from the previous radius to the
            // current one, widened by 0.6 on each side and limited to 2.5 blocks of height.
            float inner = waveRadius(age - 1);
            float outer = waveRadius(age);
            var bound = new AABB(impact, impact).m_82377_(outer + 0.5D, 2.5D, outer + 0.5D);
            for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class, bound,
                    this::canTarget)) {
                double dx = victim.m_20185_() - impact.f_82479_;
                double dz = victim.m_20189_() - impact.f_82481_;
                double distance = Math.sqrt(dx * dx + dz * dz);
                // Packs entity id and wave index into one key so each victim is hit at most once
                // per wave; waveHits is cleared when the laser starts or ends.
                long key = ((long) victim.m_19879_() << 8) | wave;
                if (distance < inner - 0.6D || distance > outer + 0.6D
                        || Math.abs(victim.m_20186_() - impact.f_82480_) > 2.5D || !this.waveHits.add(key)) {
                    continue;
                }
                if (victim.m_6469_(this.m_269291_().m_269333_(this), withPercentDamage(victim, WAVE_DAMAGE))) {
                    // Knockback with the negated offset pushes the victim outward from the impact.
                    victim.m_147240_(1.10D, -dx, -dz);
                    victim.f_19864_ = true;
                }
            }
        }

        // Counts up to LASER_TOTAL_TICKS. At the end, or if the boss is no longer alive, it resets
        // and sets the cooldown to 240 times the rage factor, for example 168 ticks at a factor of
        // 0.7.
        if (tick < LASER_TOTAL_TICKS && this.m_6084_()) {
            this.f_19804_.m_135381_(DATA_LASER_TICK, tick + 1);
        } else {
            this.f_19804_.m_135381_(DATA_LASER_TICK, 0);
            this.laserCooldown = Math.round(LASER_COOLDOWN * this.getRageCooldownFactor());
            this.waveHits.clear();
            LOGGER.debug("Saucer ground laser finished boss={}", this.m_19879_());
        }
    }

    /**
     * Tank comes first: at or below 75% health without a tank it returns SUMMON_TANK, even if
     * health is already under 25%. The mech is offered only after the tank flag is set.
     */
    private int pendingSummonKind() {
        float ratio = this.m_21233_() <= 0.0F ? 0.0F : this.m_21223_() / this.m_21233_();
        if (ratio <= TANK_SUMMON_HEALTH_RATIO && !this.tankSummoned) {
            return SUMMON_TANK;
        }
        if (ratio <= MECH_SUMMON_HEALTH_RATIO && !this.mechSummoned) {
            return SUMMON_MECH;
        }
        return SUMMON_NONE;
    }

    /**
     * Summon beam sequence. It starts at tick 1 when a summon is pending and neither laser nor
     * skill runs. It chimes at tick 20, spawns the reinforcement at tick 50 and clears at tick 90.
     * The boss is invulnerable and holds position throughout.
     */
    private void updateSummon() {
        int tick = this.getSummonTick();
        // A dying boss drops any running summon beam without spawning.
        if (this.m_21224_()) {
            if (tick != 0) {
                this.f_19804_.m_135381_(DATA_SUMMON_TICK, 0);
                this.f_19804_.m_135381_(DATA_SUMMON_KIND, SUMMON_NONE);
            }
            return;
        }
        if (tick == 0) {
            int kind = this.pendingSummonKind();
            if (kind == SUMMON_NONE || this.getLaserTick() != 0 || this.getSkillId() != SKILL_NONE) {
                return;
            }
            Vec3 point = this.findSummonPoint();
            this.f_19804_.m_135381_(DATA_SUMMON_POINT,
                    new Vector3f((float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_));
            this.f_19804_.m_135381_(DATA_SUMMON_KIND, kind);
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, 1);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11739_, SoundSource.HOSTILE, 4.0F, 0.7F);
            LOGGER.debug("Saucer summon beam started boss={} kind={} point=({}, {}, {}) health={}/{}",
                    this.m_19879_(), kind, point.f_82479_, point.f_82480_, point.f_82481_, this.m_21223_(), this.m_21233_());
            return;
        }
        if (tick == SUMMON_CHARGE_TICKS) {
            Vec3 point = this.getSummonPoint();
            this.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 1.4F);
        }
        if (tick == SUMMON_SPAWN_TICK) {
            this.spawnReinforcement(this.getSummonKind(), this.getSummonPoint());
        }
        if (tick >= SUMMON_TOTAL_TICKS) {
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, 0);
            this.f_19804_.m_135381_(DATA_SUMMON_KIND, SUMMON_NONE);
            LOGGER.debug("Saucer summon beam finished boss={}", this.m_19879_());
        } else {
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, tick + 1);
        }
    }

    /**
     * Summon point is the ground under the beam origin, else the live target's position, else the
     * boss's own position.
     */
    private Vec3 findSummonPoint() {
        Vec3 origin = this.getLaserOrigin();
        var hit = this.m_9236_().m_45547_(new ClipContext(origin, origin.m_82492_(0.0D, LASER_RANGE, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            return hit.m_82450_();
        }
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            return target.m_20182_();
        }
        return this.m_20182_();
    }

    /**
     * Sets the summoned flag before creating the entity, so each kind is attempted only once even
     * if creation returns null.
     */
    private void spawnReinforcement(int kind, Vec3 point) {
        Mob summon;
        if (kind == SUMMON_TANK) {
            this.tankSummoned = true;
            summon = ModEntities.MECHANICAL_TANK.get().m_20615_(this.m_9236_());
        } else {
            this.mechSummoned = true;
            summon = ModEntities.HEAVY_MECH.get().m_20615_(this.m_9236_());
        }
        if (summon == null) {
            LOGGER.warn("Saucer summon failed to create entity boss={} kind={}", this.m_19879_(), kind);
            return;
        }
        LivingEntity target = this.m_5448_();
        // Random facing unless a live target exists, in which case the reinforcement is turned
        // toward it from the spawn point.
        float yaw = this.f_19796_.m_188501_() * 360.0F;
        if (target != null && target.m_6084_()) {
            yaw = (float) (Mth.m_14136_(target.m_20189_() - point.f_82481_, target.m_20185_() - point.f_82479_) * 57.2957763671875D) - 90.0F;
        }
        summon.m_7678_(point.f_82479_, point.f_82480_, point.f_82481_, yaw, 0.0F);
        summon.m_5616_(yaw);
        summon.f_20883_ = yaw;
        summon.m_21530_();
        // The reinforcement inherits the target unless isIgnoredByOtherMechs flags it.
        if (target != null && target.m_6084_() && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            summon.m_6710_(target);
        }
        boolean added = this.m_9236_().m_7967_(summon);
        this.m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                SoundEvents.f_11852_, SoundSource.HOSTILE, 3.0F, 0.6F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_ + summon.m_20206_() * 0.5D, point.f_82481_,
                    16, summon.m_20205_() * 0.4D, summon.m_20206_() * 0.4D, summon.m_20205_() * 0.4D, 0.04D);
        }
        LOGGER.info("Saucer summoned reinforcement boss={} kind={} entity={} added={} target={}",
                this.m_19879_(), kind, summon.m_19879_(), added, target == null ? -1 : target.m_19879_());
    }

    public int getSummonTick() {
        return this.f_19804_.m_135370_(DATA_SUMMON_TICK);
    }

    public int getSummonKind() {
        return this.f_19804_.m_135370_(DATA_SUMMON_KIND);
    }

    public Vec3 getSummonPoint() {
        var point = this.f_19804_.m_135370_(DATA_SUMMON_POINT);
        return new Vec3(point.x, point.y, point.z);
    }

    /**
     * Height used for the summon effect: 3.6 for the mech and 2.8 for other kinds.
     */
    public static float summonHeight(int kind) {
        return kind == SUMMON_MECH ? 3.6F : 2.8F;
    }

    public int getLaserTick() {
        return this.f_19804_.m_135370_(DATA_LASER_TICK);
    }

    public Vec3 getLaserImpact() {
        var impact = this.f_19804_.m_135370_(DATA_LASER_IMPACT);
        return new Vec3(impact.x, impact.y, impact.z);
    }

    public Vec3 getLaserOrigin() {
        return this.getLaserOrigin(this.m_20182_());
    }

    /**
     * Beam origin bone projected into the world for a given boss position, using the current body
     * yaw and model scale; the laser ray, summon point and skill points all start here.
     */
    public Vec3 getLaserOrigin(Vec3 position) {
        Matrix4d matrix = WeaponMount.modelToWorld(position, this.f_20883_, this.getModelScale());
        WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        return WeaponMount.transform(matrix, pose.transformBonePoint("beam_origin",
                pose.bonePivot("beam_origin")));
    }

    /**
     * The boss counts as aligned when it is within 2.5 blocks horizontally of the target and its
     * centre is within 3 blocks of a point 12 blocks above the target's centre.
     */
    private boolean isAboveLaserTarget(LivingEntity target) {
        double horizontalDistance = Math.hypot(target.m_20185_() - this.m_20185_(), target.m_20189_() - this.m_20189_());
        double targetHoverHeight = target.m_20186_() + target.m_20206_() * 0.5D + 12.0D;
        double bodyHeight = this.m_20186_() + this.m_20206_() * 0.5D;
        double heightDelta = Math.abs(targetHoverHeight - bodyHeight);
        return horizontalDistance <= LASER_ALIGN_DISTANCE && heightDelta <= LASER_ALIGN_HEIGHT;
    }

    /**
     * Ease-out growth to 21 blocks over 30 ticks: age 15 gives progress 0.5 and radius 21 × (1 -
     * 0.25) = 15.75, so rings spread fast and then slow.
     */
    public static float waveRadius(float age) {
        float progress = Mth.m_14036_(age / (float) WAVE_LIFETIME, 0.0F, 1.0F);
        return WAVE_MAX_RADIUS * (1.0F - (1.0F - progress) * (1.0F - progress));
    }

    /**
     * Holds position during laser fire, summon beams, halo sweeps and the first 20 gravity ticks.
     * Without a live target it drifts to a stop. Otherwise it steers horizontally and always seeks
     * 12 blocks above the target's centre.
     */
    private void updateFlight() {
        int laserTick = this.getLaserTick();
        int skill = this.getSkillId();
        boolean pausedForAction = laserTick > LASER_CHARGE_TICKS
                || this.getSummonTick() > 0
                || skill == SKILL_HALO_SWEEP
                || (skill == SKILL_GRAVITY_WELL && this.getSkillTick() < GRAVITY_DROP_TICKS);
        if (pausedForAction) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            this.m_20256_(this.m_20184_().m_82490_(0.92D));
            return;
        }
        Vec3 horizontal = new Vec3(target.m_20185_() - this.m_20185_(), 0.0D, target.m_20189_() - this.m_20189_());
        double distance = horizontal.m_82553_();
        // Aligns over the target while the laser runs, or when the laser is ready and no summon or
        // skill is pending or running.
        boolean alignForLaser = laserTick > 0
                || (this.laserCooldown <= 0 && this.pendingSummonKind() == SUMMON_NONE && skill == SKILL_NONE);
        Vec3 desired = Vec3.f_82478_;
        if (alignForLaser) {
            if (distance > 0.4D) {
                // Alignment speed is 0.45 beyond 8 blocks, else 0.14 per block capped at 0.36; at
                // 2 blocks that is 0.28, easing in to avoid overshoot.
                double speed = distance > 8.0D ? 0.45D : Math.min(0.36D, distance * 0.14D);
                desired = horizontal.m_82541_().m_82490_(speed);
            }
        } else if (distance > 34.0D) {
            desired = horizontal.m_82541_().m_82490_(0.28D);
        } else if (distance < 14.0D && distance > 0.0001D) {
            desired = horizontal.m_82541_().m_82490_(-0.22D);
        } else {
            // Circle direction comes from entity id parity, so different saucers orbit opposite
            // ways; (-z, 0, x) is the horizontal perpendicular of the offset.
            double orbit = (this.m_19879_() & 1) == 0 ? 1.0D : -1.0D;
            desired = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_).m_82541_().m_82490_(0.055D * orbit);
        }
        double targetY = target.m_20186_() + target.m_20206_() * 0.5D + 12.0D;
        double verticalLimit = alignForLaser ? 0.32D : 0.20D;
        // Vertical speed is 6% of the height error, clamped to ±0.32 when aligning or ±0.20
        // otherwise; a 10-block error gives 0.6, clamped to 0.32 or 0.20.
        double vertical = Mth.m_14008_((targetY - (this.m_20186_() + this.m_20206_() * 0.5D)) * 0.06D, -verticalLimit, verticalLimit);
        // Motion is combined with the desired velocity using factor 0.22 rather than set outright,
        // so direction changes ramp over several ticks.
        Vec3 velocity = this.m_20184_().m_165921_(new Vec3(desired.f_82479_, vertical, desired.f_82481_), 0.22D);
        this.m_20256_(velocity);
    }

    /**
     * Adds a bonus based on the victim's max health when the percent-damage config is on. Players,
     * the boss itself and non-living victims get only the base. The bonus is maxHealth ×
     * perMultiplier × base / attack. With attack 10, base 8, perMultiplier 0.02 and a 500-health
     * victim: 0.8 × 0.02 = 0.016, so 8 + 8 = 16.
     */
    public float withPercentDamage(Entity victim, float baseDamage) {
        if (baseDamage <= 0.0F || !MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_PERCENT_DAMAGE)) {
            return baseDamage;
        }
        // Hits on a part entity are measured against the living parent's max health.
        LivingEntity living = victim instanceof PartEntity<?> part && part.getParent() instanceof LivingEntity parent
                ? parent
                : victim instanceof LivingEntity direct ? direct : null;
        double attack = this.m_21133_(Attributes.f_22281_);
        if (living == null || living instanceof Player || living == this || attack <= 0.0D) {
            return baseDamage;
        }
        double multiplier = baseDamage / attack;
        double percent = MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_PERCENT_PER_MULTIPLIER) * multiplier;
        float bonus = (float) (living.m_21233_() * percent);
        LOGGER.debug("Saucer percent damage boss={} victim={} type={} baseDamage={} multiplier={} percent={} bonus={}",
                this.m_19879_(), living.m_19879_(), living.m_6095_(), baseDamage, multiplier, percent, bonus);
        return baseDamage + bonus;
    }

    public int destroyedWeaponCount() {
        int destroyed = 0;
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            if (this.isWeaponDestroyed(i)) {
                destroyed++;
            }
        }
        return destroyed;
    }

    /**
     * One minus the configured reduction per destroyed weapon, floored at 0.4. With a reduction of
     * 0.15 and 2 destroyed: 1 - 0.3 = 0.7; with 4 at 0.2 it would be 0.2, raised to 0.4.
     */
    public float getRageCooldownFactor() {
        double reduction = MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_RAGE_REDUCTION);
        return Math.max(MIN_RAGE_COOLDOWN,
                1.0F - (float) reduction * this.destroyedWeaponCount());
    }

    /**
     * Skill damage is the attack attribute times a configured multiplier, so configured attack
     * damage scales every skill.
     */
    private float skillDamage(ForgeConfigSpec.DoubleValue multiplier) {
        return (float) (this.m_21133_(Attributes.f_22281_) * MechafaunaConfig.get(multiplier));
    }

    public int getSkillId() {
        return this.f_19804_.m_135370_(DATA_SKILL);
    }

    public int getSkillTick() {
        return this.f_19804_.m_135370_(DATA_SKILL_TICK);
    }

    public Vec3 getSkillPoint() {
        var point = this.f_19804_.m_135370_(DATA_SKILL_POINT);
        return new Vec3(point.x, point.y, point.z);
    }

    public Vec3 getSkillOrigin() {
        var point = this.f_19804_.m_135370_(DATA_SKILL_ORIGIN);
        return new Vec3(point.x, point.y, point.z);
    }

    /**
     * Total ticks per skill: gravity well 112, halo sweep 118, plasma rain 79; unknown ids give 0.
     */
    public static int skillDuration(int skill) {
        return switch (skill) {
            case SKILL_GRAVITY_WELL -> GRAVITY_DROP_TICKS + GRAVITY_PULL_TICKS + GRAVITY_AFTERMATH_TICKS;
            case SKILL_HALO_SWEEP -> HALO_CHARGE_TICKS + HALO_FIRE_TICKS + 8;
            case SKILL_PLASMA_RAIN -> PLASMA_CHARGE_TICKS + PLASMA_SHOTS * PLASMA_INTERVAL + 10;
            default -> 0;
        };
    }

    /**
     * Radius grows linearly from 3 to 22 over the 80 fire ticks: fire tick 40 gives 3 + 19 × 0.5 =
     * 12.5.
     */
    public static float haloRadius(float fireTime) {
        float progress = Mth.m_14036_(fireTime / (float) HALO_FIRE_TICKS, 0.0F, 1.0F);
        return HALO_START_RADIUS + (HALO_END_RADIUS - HALO_START_RADIUS) * progress;
    }

    /**
     * Beams are spaced evenly around the circle and all rotate by 0.045 radians per fire tick;
     * negative times add no spin.
     */
    public static double haloAngle(float fireTime, int beam) {
        return beam * Math.PI * 2.0D / HALO_BEAMS + Math.max(0.0F, fireTime) * HALO_SPIN;
    }

    public static Vec3 haloGroundPoint(Vec3 center, float fireTime, int beam) {
        double angle = haloAngle(fireTime, beam);
        double radius = haloRadius(fireTime);
        return center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
    }

    /**
     * Casts from the given height above the point to the given depth below it; on a miss the point
     * is returned unchanged.
     */
    public Vec3 snapToGround(Vec3 point, double above, double below) {
        var hit = this.m_9236_().m_45547_(new ClipContext(point.m_82520_(0.0D, above, 0.0D), point.m_82492_(0.0D, below, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        return hit.m_6662_() == HitResult.Type.MISS ? point : hit.m_82450_();
    }

    /**
     * Advances a running skill one tick and ends it at its duration. When idle, it counts down
     * cooldowns and the interval. With no laser or summon active or pending and a valid target, it
     * picks a random skill among those enabled, off cooldown and within range.
     */
    private void updateSkills() {
        int skill = this.getSkillId();
        if (this.m_21224_()) {
            if (skill != SKILL_NONE) {
                this.endSkill(skill);
            }
            return;
        }
        // The tick is incremented before dispatch, so skill handlers see 1 on their first tick.
        if (skill != SKILL_NONE) {
            int tick = this.getSkillTick() + 1;
            this.f_19804_.m_135381_(DATA_SKILL_TICK, tick);
            switch (skill) {
                case SKILL_GRAVITY_WELL -> this.tickGravityWell(tick);
                case SKILL_HALO_SWEEP -> this.tickHaloSweep(tick);
                case SKILL_PLASMA_RAIN -> this.tickPlasmaRain(tick, this.m_5448_());
                default -> {
                }
            }
            if (tick >= skillDuration(skill)) {
                this.endSkill(skill);
            }
            return;
        }
        // Cooldowns only run while no skill is active, so a running skill delays the others'
        // readiness.
        for (int i = 0; i < this.skillCooldowns.length; i++) {
            if (this.skillCooldowns[i] > 0) {
                this.skillCooldowns[i]--;
            }
        }
        if (this.skillInterval > 0) {
            this.skillInterval--;
            return;
        }
        if (this.getLaserTick() != 0 || this.getSummonTick() != 0 || this.pendingSummonKind() != SUMMON_NONE) {
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || !this.canTarget(target)) {
            return;
        }
        double distance = Math.hypot(target.m_20185_() - this.m_20185_(), target.m_20189_() - this.m_20189_());
        List<Integer> options = new ArrayList<>();
        // Range limits use horizontal distance: gravity well up to 40 blocks and only when the
        // target passes m_142582_, halo 20 and plasma 48.
        if (MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_GRAVITY_WELL) && this.skillCooldowns[SKILL_GRAVITY_WELL] == 0
                && distance <= 40.0D && this.m_142582_(target)) {
            options.add(SKILL_GRAVITY_WELL);
        }
        if (MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_HALO_SWEEP) && this.skillCooldowns[SKILL_HALO_SWEEP] == 0
                && distance <= 20.0D) {
            options.add(SKILL_HALO_SWEEP);
        }
        if (MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_PLASMA_RAIN) && this.skillCooldowns[SKILL_PLASMA_RAIN] == 0
                && distance <= 48.0D) {
            options.add(SKILL_PLASMA_RAIN);
        }
        if (!options.isEmpty()) {
            this.startSkill(options.get(this.f_19796_.m_188503_(options.size())), target);
        }
    }

    /**
     * Sets the chosen skill's cooldown to its config value times the rage factor. It then stores
     * the beam origin and a skill point, resets the skill tick and sets the skill id last, so the
     * first update sees tick 0 already in place.
     */
    private void startSkill(int skill, LivingEntity target) {
        float rage = this.getRageCooldownFactor();
        int cooldown = switch (skill) {
            case SKILL_GRAVITY_WELL -> MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_GRAVITY_WELL_COOLDOWN);
            case SKILL_HALO_SWEEP -> MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_HALO_SWEEP_COOLDOWN);
            default -> MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_PLASMA_RAIN_COOLDOWN);
        };
        this.skillCooldowns[skill] = Math.round(cooldown * rage);
        Vec3 origin = this.getLaserOrigin();
        Vec3 point;
        // Gravity centre sits 1 block above the target's mid-height; the halo is centred on the
        // ground under the beam origin; plasma rain uses the origin itself.
        if (skill == SKILL_GRAVITY_WELL) {
            point = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D + 1.0D, 0.0D);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11739_, SoundSource.HOSTILE, 4.0F, 0.5F);
        } else if (skill == SKILL_HALO_SWEEP) {
            point = this.snapToGround(origin, 0.0D, 64.0D);
            this.haloHitTicks.clear();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 1.5F);
        } else {
            point = origin;
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 1.9F);
        }
        this.f_19804_.m_135381_(DATA_SKILL_ORIGIN, origin.m_252839_());
        this.f_19804_.m_135381_(DATA_SKILL_POINT, point.m_252839_());
        this.f_19804_.m_135381_(DATA_SKILL_TICK, 0);
        this.f_19804_.m_135381_(DATA_SKILL, skill);
        LOGGER.debug("Saucer skill started boss={} skill={} target={} destroyedWeapons={} rageFactor={} cooldown={}",
                this.m_19879_(), skill, target.m_19879_(), this.destroyedWeaponCount(), rage, this.skillCooldowns[skill]);
    }

    /**
     * Clearing the skill also starts the gap before the next one: the configured interval times
     * the rage factor.
     */
    private void endSkill(int skill) {
        this.f_19804_.m_135381_(DATA_SKILL, SKILL_NONE);
        this.f_19804_.m_135381_(DATA_SKILL_TICK, 0);
        this.haloHitTicks.clear();
        this.skillInterval = Math.round(MechafaunaConfig.get(MechafaunaConfig.FLYING_SAUCER_SKILL_INTERVAL) * this.getRageCooldownFactor());
        LOGGER.debug("Saucer skill ended boss={} skill={} nextInterval={}",
                this.m_19879_(), skill, this.skillInterval);
    }

    /**
     * Gravity well runs the pull between ticks 20 and 89 and collapses at tick 90. The centre
     * stays where the target was at the start.
     */
    private void tickGravityWell(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 center = this.getSkillPoint();
        if (tick == GRAVITY_DROP_TICKS) {
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_12326_, SoundSource.HOSTILE, 4.0F, 0.5F);
        }
        if (tick >= GRAVITY_DROP_TICKS && tick < GRAVITY_COLLAPSE_TICK) {
            // Charge climbs from 0 to about 0.99 over the 70 pull ticks and raises both pull
            // strength and sound pitch.
            float charge = (tick - GRAVITY_DROP_TICKS)
                    / (float) (GRAVITY_COLLAPSE_TICK - GRAVITY_DROP_TICKS);
            if (tick % 15 == 0) {
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        SoundEvents.f_12286_, SoundSource.HOSTILE, 3.0F, 0.5F + charge);
            }
            if ((tick % 2) == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                        8, 4.0D, 2.0D, 4.0D, 0.15D);
            }
            // Targets within 2.5 blocks of the centre take 10% of the collapse damage every 10
            // ticks while being pulled.
            float coreDamage = skillDamage(MechafaunaConfig.FLYING_SAUCER_GRAVITY_WELL_MULTIPLIER) * 0.10F;
            int pulled = 0;
            for (LivingEntity victim : serverLevel.m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(GRAVITY_PULL_RADIUS), this::canTarget)) {
                Vec3 offset = center.m_82546_(victim.m_20191_().m_82399_());
                double distance = offset.m_82553_();
                // Entities nearer than 0.4 are skipped, keeping the direction vector from
                // near-zero length at the centre.
                if (distance > GRAVITY_PULL_RADIUS || distance < 0.4D) {
                    continue;
                }
                // An attribute value clamped to 0 to 1 lowers the pull; at 1 the victim is not
                // pulled at all.
                double resistance = 1.0D - Mth.m_14008_(victim.m_21133_(Attributes.f_22278_), 0.0D, 1.0D);
                // Pull is stronger near the centre and grows with charge: at distance 6.5 and
                // charge 0.5 it is (0.045 + 0.045) × 0.8 = 0.072 before resistance. The vertical
                // part is cut to 60%.
                double strength = (0.045D + 0.09D * (1.0D - distance / GRAVITY_PULL_RADIUS))
                        * (0.6D + 0.4D * charge) * resistance;
                Vec3 pull = offset.m_82541_().m_82490_(strength);
                victim.m_20256_(victim.m_20184_().m_82520_(pull.f_82479_, pull.f_82480_ * 0.6D, pull.f_82481_));
                victim.f_19864_ = true;
                victim.f_19789_ = 0.0F;
                pulled++;
                if (distance <= GRAVITY_CORE_RADIUS && tick % 10 == 0) {
                    victim.m_6469_(this.m_269291_().m_269333_(this), withPercentDamage(victim, coreDamage));
                }
            }
            if (tick % 20 == 0) {
                LOGGER.debug("Saucer gravity well pulling boss={} tick={} pulled={} charge={}",
                        this.m_19879_(), tick, pulled, charge);
            }
        }
        // Collapse damage falls off linearly to 60% at the 7-block edge, and each victim that
        // takes the hit is knocked outward.
        if (tick == GRAVITY_COLLAPSE_TICK) {
            float damage = skillDamage(MechafaunaConfig.FLYING_SAUCER_GRAVITY_WELL_MULTIPLIER);
            int hits = 0;
            for (LivingEntity victim : serverLevel.m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(GRAVITY_COLLAPSE_RADIUS), this::canTarget)) {
                double distance = victim.m_20191_().m_82399_().m_82554_(center);
                if (distance > GRAVITY_COLLAPSE_RADIUS) {
                    continue;
                }
                double dx = victim.m_20185_() - center.f_82479_;
                double dz = victim.m_20189_() - center.f_82481_;
                if (victim.m_6469_(this.m_269291_().m_269333_(this),
                        withPercentDamage(victim, damage
                                * (float) (1.0D - 0.4D * distance / GRAVITY_COLLAPSE_RADIUS)))) {
                    victim.m_147240_(1.5D, -dx, -dz);
                    victim.f_19864_ = true;
                    hits++;
                }
            }
            serverLevel.m_8767_(new ExplosionParticleOptions(5.6F),
                    center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                    80, 0.5D, 0.5D, 0.5D, 1.20D);
            serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                    30, 0.3D, 0.3D, 0.3D, 0.6D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_215771_, SoundSource.HOSTILE, 5.0F, 0.6F);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0F, 0.5F);
            LOGGER.debug("Saucer gravity well collapsed boss={} center={} damage={} hits={}",
                    this.m_19879_(), center, damage, hits);
        }
    }

    /**
     * After 30 charge ticks, six ground points orbit the halo centre on a widening spiral for 80
     * ticks. Any valid target within 1.5 blocks horizontally and 3 vertically of a point is
     * burned, subject to the per-victim hit interval.
     */
    private void tickHaloSweep(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        int fire = tick - HALO_CHARGE_TICKS;
        if (fire == 0) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_215771_, SoundSource.HOSTILE, 3.0F, 1.6F);
        }
        if (fire >= 0 && fire < HALO_FIRE_TICKS) {
            if ((fire % 8) == 0) {
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11737_, SoundSource.HOSTILE, 4.0F, 1.7F);
            }
            Vec3 center = this.getSkillPoint();
            float radius = haloRadius(fire);
            float damage = skillDamage(MechafaunaConfig.FLYING_SAUCER_HALO_SWEEP_MULTIPLIER);
            // One entity query per tick covers the whole ring plus the hit radius, then each beam
            // tests the same candidates.
            var candidates = serverLevel.m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82377_(radius + HALO_HIT_RADIUS + 1.0D, 8.0D, radius + HALO_HIT_RADIUS + 1.0D),
                    this::canTarget);
            for (int beam = 0; beam < HALO_BEAMS; beam++) {
                // Each beam point is snapped to the ground from 6 above to 10 below, so the sweep
                // follows terrain height.
                Vec3 ground = this.snapToGround(haloGroundPoint(center, fire, beam), 6.0D, 10.0D);
                if ((fire % 2) == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_, ground.f_82479_, ground.f_82480_ + 0.1D, ground.f_82481_,
                            2, 0.4D, 0.05D, 0.4D, 0.02D);
                }
                for (LivingEntity victim : candidates) {
                    double dx = victim.m_20185_() - ground.f_82479_;
                    double dz = victim.m_20189_() - ground.f_82481_;
                    if (dx * dx + dz * dz > HALO_HIT_RADIUS * HALO_HIT_RADIUS
                            || Math.abs(victim.m_20186_() - ground.f_82480_) > 3.0D) {
                        continue;
                    }
                    // The interval uses the boss's tick count, so a victim crossing two beams in
                    // quick succession takes only the first hit.
                    Integer last = this.haloHitTicks.get(victim.m_19879_());
                    if (last != null && this.f_19797_ - last < HALO_HIT_INTERVAL) {
                        continue;
                    }
                    if (victim.m_6469_(this.m_269291_().m_269333_(this), withPercentDamage(victim, damage))) {
                        victim.m_20254_(3);
                        this.haloHitTicks.put(victim.m_19879_(), this.f_19797_);
                        LOGGER.debug("Saucer halo sweep hit boss={} victim={} beam={} radius={} damage={}",
                                this.m_19879_(), victim.m_19879_(), beam, radius, damage);
                    }
                }
            }
        }
    }

    /**
     * After 24 charge ticks, fires one shot every 5 ticks for 9 shots (shot ticks 0 to 40). Each
     * shot places a delayed plasma strike zone near the current target, and shots are skipped
     * while the target is missing or dead.
     */
    private void tickPlasmaRain(int tick, LivingEntity target) {
        int shotTick = tick - PLASMA_CHARGE_TICKS;
        if (shotTick < 0 || shotTick % PLASMA_INTERVAL != 0
                || shotTick / PLASMA_INTERVAL >= PLASMA_SHOTS
                || target == null || !target.m_6084_()) {
            return;
        }
        int shot = shotTick / PLASMA_INTERVAL;
        Vec3 aim;
        // Shots 0, 3 and 6 lead the target by 20 ticks of its last-tick horizontal movement. A
        // lead over 8 blocks (squared length above 64) is cut to length 8. Other shots land at a
        // random point 2.5 to 8 blocks around the target.
        if (shot % 3 == 0) {
            Vec3 velocity = new Vec3(target.m_20185_() - target.f_19790_, 0.0D, target.m_20189_() - target.f_19792_);
            Vec3 lead = velocity.m_82490_(PLASMA_IMPACT_DELAY);
            if (lead.m_82556_() > 64.0D) {
                lead = lead.m_82541_().m_82490_(8.0D);
            }
            aim = target.m_20182_().m_82549_(lead);
        } else {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double distance = 2.5D + this.f_19796_.m_188500_() * 5.5D;
            aim = target.m_20182_().m_82520_(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
        }
        float damage = skillDamage(MechafaunaConfig.FLYING_SAUCER_PLASMA_RAIN_MULTIPLIER);
        // The strike zone lands after PLASMA_IMPACT_DELAY ticks, matching the 20 ticks of lead
        // used for predicted shots.
        MechStrikeZone.spawn(this, aim, MechStrikeZone.STYLE_PLASMA, PLASMA_IMPACT_DELAY, 2.4F, damage, 0.60D);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12417_, SoundSource.HOSTILE, 3.0F, 0.6F);
        LOGGER.debug("Saucer plasma rain shot boss={} shot={} aim={} damage={}",
                this.m_19879_(), shot, aim, damage);
    }

    /**
     * Every 4 ticks, destroyed weapons emit smoke 1 block above their part, with extra particles
     * on about one in three of those ticks.
     */
    private void emitWreckageSmoke() {
        if (this.f_19797_ % 4 != 0 || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (var weapon : FlyingSaucerWeapon.values()) {
            if (!this.isWeaponDestroyed(weapon.ordinal())) {
                continue;
            }
            SaucerDamagePart part = this.parts[WEAPON_PART_OFFSET + weapon.ordinal()];
            var position = part.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                    2, 0.4D, 0.2D, 0.4D, 0.02D);
            if (this.f_19796_.m_188503_(3) == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.3D, 0.1D, 0.3D, 0.0D);
            }
        }
    }

    /**
     * Body part sits BODY_CENTER_Y above the boss's feet; each weapon part follows its mount's
     * current model transform, so hitboxes track body rotation.
     */
    private void updatePartPositions() {
        Matrix4d modelToWorld = WeaponMount.modelToWorld(this.m_20182_(), this.f_20883_, this.getModelScale());
        this.parts[0].setPartPosition(this.m_20185_(), this.m_20186_() + BODY_CENTER_Y, this.m_20189_());
        WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        for (var weapon : FlyingSaucerWeapon.values()) {
            var parent = pose.parentTransform(weapon.mount(), modelToWorld, null, 0.0D);
            // weapon hitbox sits at the average of its six muzzles
            Vec3 muzzleCenter = Vec3.f_82478_;
            for (int muzzle = 0; muzzle < 6; muzzle++) {
                muzzleCenter = muzzleCenter.m_82549_(pose.bonePivot(weapon.muzzleBone(muzzle)));
            }
            // Sum of six pivots divided by six, then carried into world space through the weapon's
            // mount transform.
            var world = WeaponMount.transform(parent, muzzleCenter.m_82490_(1.0D / 6.0D));
            this.parts[WEAPON_PART_OFFSET + weapon.ordinal()].setPartPosition(world.f_82479_, world.f_82480_, world.f_82481_);
        }
    }

    /**
     * Dropping the target also cancels the burst. nextBurstTick is left as is, so a pending
     * cooldown still applies.
     */
    private void clearWeaponTarget(int index) {
        this.weaponTargets[index] = null;
        this.cancelBurst(index);
    }

    private void cancelBurst(int index) {
        this.burstTargets[index] = null;
        this.burstStartTick[index] = 0;
        this.burstShotIndex[index] = 0;
        this.burstActive[index] = false;
    }

    /**
     * Saves each weapon's health under its enum name together with the two summon flags.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        for (var weapon : FlyingSaucerWeapon.values()) {
            tag.m_128350_("WeaponHealth_" + weapon.name(), this.getWeaponHealth(weapon.ordinal()));
        }
        tag.m_128379_("TankSummoned", this.tankSummoned);
        tag.m_128379_("MechSummoned", this.mechSummoned);
    }

    /**
     * Missing weapon entries load as full health. Loaded values are clamped to 0 up to the max
     * from the current max health, so a lowered max health cannot leave a weapon above it.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        float partMax = this.getWeaponMaxHealth();
        for (var weapon : FlyingSaucerWeapon.values()) {
            String key = "WeaponHealth_" + weapon.name();
            float health = tag.m_128441_(key) ? tag.m_128457_(key) : partMax;
            this.f_19804_.m_135381_(DATA_PART_HEALTH.get(weapon.ordinal()),
                    Mth.m_14036_(health, 0.0F, partMax));
        }
        this.tankSummoned = tag.m_128471_("TankSummoned");
        this.mechSummoned = tag.m_128471_("MechSummoned");
    }

    /**
     * Sets every weapon to the maximum derived from the current max health.
     */
    private void fillWeaponHealth() {
        float partMax = this.getWeaponMaxHealth();
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            this.f_19804_.m_135381_(DATA_PART_HEALTH.get(i), partMax);
        }
    }

    /**
     * Players who start tracking the boss are added to the boss bar; the next override removes
     * them when tracking stops.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * Removing the entity also clears every boss bar viewer.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        this.bossEvent.m_7706_();
    }

    /**
     * No movement, idle or action animations or actions are offered; the only animation comes from
     * the death controller below.
     */
    @Override
    protected String getMovementAnimation() {
        return null;
    }

    @Override
    protected String getIdleAnimation() {
        return null;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of();
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        return List.of();
    }

    @Override
    public int getActionDuration(String action) {
        return 0;
    }

    @Override
    public int getActionCooldown(String action) {
        return 0;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
    }

    /**
     * Counts death ticks. At 100, on the server, it spawns the final explosion effects and removes
     * the entity as killed; until then it keeps the part hitboxes aligned.
     */
    @Override
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ == 100) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                this.spawnFinalExplosion(serverLevel);
                this.m_142687_(Entity.RemovalReason.KILLED);
            }
            return;
        }
        this.updatePartPositions();
    }

    private void spawnFinalExplosion(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_() + 2.0D;
        double z = this.m_20189_();
        serverLevel.m_6263_(null, x, y, z,
                SoundEvents.f_11913_, SoundSource.HOSTILE, 8.0F, 0.55F);
        serverLevel.m_8767_(ParticleTypes.f_123812_, x, y, z, 40, 3.0D, 2.0D, 3.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, x, this.m_20186_(), z, 120, 4.0D, 2.0D, 4.0D, 0.08D);
    }

    /**
     * The death controller plays the death animation while the boss is dying and stops otherwise.
     */
    @Override
    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
        var death = new AnimationController<FlyingSaucerBoss>(this, "death", 0, state -> {
            if (this.m_21224_()) {
                state.setAnimation(DEATH);
                return PlayState.CONTINUE;
            }
            return PlayState.STOP;
        });
        controllers.add(death);
    }

    /**
     * Values reported for the base class's combat movement: hold distance 28 and chase speed 0.20.
     */
    @Override
    public double getCombatHoldDistance() {
        return 28.0D;
    }

    @Override
    public double getChaseSpeed() {
        return 0.20D;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return super.getAnimatableInstanceCache();
    }
}
