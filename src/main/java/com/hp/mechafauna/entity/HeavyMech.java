/*
 * Runs a heavy mech mob as a set of named timed actions: the overrides list which actions fit the
 * target's distance, give each action's duration and cooldown, and onActionTick runs the current
 * action by its tick count. The server writes the current action tick, the locked charge heading
 * and origin, and the remaining overload ticks into synced data, which tickClientEffects, m_6469_
 * and the public getters read back. The overload is a one-time phase. Low health sets
 * overloadPending, which makes OVERLOAD the only available action. Its pulse at
 * OVERLOAD_PULSE_TICK sets overloadSpent and starts the overload counter, which m_8119_ counts
 * down while it keeps a speed modifier applied. skillHits is shared across one action so the
 * charge and the overload wave damage each victim at most once.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.MechafaunaConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.joml.Vector3f;
import org.slf4j.Logger;

public final class HeavyMech extends MechanicalMob
{
    /**
     * Action keys; the same strings are used by getActionAnimations, the switches in
     * shouldContinueAction, getActionDuration and getActionCooldown, and the dispatch in
     * onActionTick, so a new action needs an entry in each.
     */
    private static final String MACHINE_GUN = "machine_gun";
    private static final String MISSILE = "missile";
    private static final String STOMP = "stomp";
    private static final String BACKSTEP = "backstep";
    public static final String ORBITAL_BARRAGE = "orbital_barrage";
    public static final String ROCKET_CHARGE = "rocket_charge";
    public static final String OVERLOAD = "overload";

    /** When the charge heading locks (the mech stops turning). */
    public static final int CHARGE_LOCK_TICK = 12;
    /**
     * The dash covers ticks 16 through 27 inclusive, which is 12 ticks; CHARGE_LENGTH below
     * multiplies by that count.
     */
    public static final int CHARGE_DASH_START = 16;
    /** Last dash tick. */
    public static final int CHARGE_DASH_END = 27;
    /**
     * Length of the movement vector passed to m_6478_ on each dash tick.
     */
    public static final double CHARGE_SPEED = 1.05;
    /**
     * Full run distance when nothing stops the dash: 1.05 times 12 dash ticks gives 12.6.
     */
    public static final double CHARGE_LENGTH = CHARGE_SPEED * 12;
    /** The damage-reduced windup ends and the pulse ripples out here. */
    public static final int OVERLOAD_PULSE_TICK = 30;
    /**
     * The wave expands over ages 1 to 14 after the pulse, that is action ticks 31 to 44, inside
     * the 60-tick OVERLOAD duration.
     */
    public static final int OVERLOAD_WAVE_TICKS = 14;
    /**
     * Radius the wave front reaches at age 14 and beyond; see overloadWaveRadius.
     */
    public static final double OVERLOAD_WAVE_RADIUS = 9;

    // One launch tick per missile pod.
    private static final int[] BARRAGE_LAUNCH_TICKS = {10, 13, 16, 19, 22, 25};
    /**
     * Tick on which the strike zones are placed, falling between the third and fourth pod
     * launches.
     */
    private static final int BARRAGE_MARK_TICK = 14;
    /**
     * Entry i of this table fires MISSILE_MUZZLES[i]; the last launch at tick 30 falls within the
     * 54-tick MISSILE duration.
     */
    private static final int[] MISSILE_TICKS = {8, 12, 16, 21, 25, 30};
    /**
     * One attack every 4 ticks, all within the 28-tick BACKSTEP duration.
     */
    private static final int[] BACKSTEP_ATTACK_TICKS = {4, 8, 12, 16, 20, 24};
    /**
     * Inclusive start and end ticks of each backward move. Each window adds up to 1.0 of eased
     * movement, so three full windows move the mech back 3.0 in total.
     */
    private static final int[][] BACKSTEP_MOVE_WINDOWS = {{2, 7}, {11, 16}, {20, 25}};

    // Muzzle points in model space, one per barrel or pod.
    private static final Vec3[] MACHINE_GUN_MUZZLES = {
            WeaponMount.point(-19.7, 40.55, -22), WeaponMount.point(-22.3, 40.55, -22),
            WeaponMount.point(-18.4, 38.30, -22), WeaponMount.point(-23.6, 38.30, -22),
            WeaponMount.point(-19.7, 36.05, -22), WeaponMount.point(-22.3, 36.05, -22)};
    /**
     * Indexed by pod number, matching both BARRAGE_LAUNCH_TICKS and MISSILE_TICKS, which also hold
     * six entries each.
     */
    private static final Vec3[] MISSILE_MUZZLES = {
            WeaponMount.point(23.55, 42.5, -10.8), WeaponMount.point(18.45, 42.5, -10.8),
            WeaponMount.point(23.55, 38.5, -10.8), WeaponMount.point(18.45, 38.5, -10.8),
            WeaponMount.point(23.55, 34.5, -10.8), WeaponMount.point(18.45, 34.5, -10.8)};
    private static final double KNOCKBACK_RESISTANCE = 0.85;
    /**
     * A fixed id lets the overload speed modifier be looked up, tested for, and removed by id in
     * m_8119_.
     */
    private static final UUID OVERLOAD_SPEED_ID =
            UUID.fromString("67c4c7b1-c843-43ad-a19e-fac2595ac35d");
    /**
     * Current action tick, synced so client-side effects, the damage halving and
     * getCombatTurnSpeed all read the same value that onActionTick last wrote.
     */
    private static final EntityDataAccessor<Integer> DATA_SKILL_TICK =
            SynchedEntityData.m_135353_(HeavyMech.class, EntityDataSerializers.f_135028_);
    /**
     * Heading used for the dash direction; it stops updating at CHARGE_LOCK_TICK.
     */
    private static final EntityDataAccessor<Float> DATA_CHARGE_YAW =
            SynchedEntityData.m_135353_(HeavyMech.class, EntityDataSerializers.f_135029_);
    /**
     * Charge start point, stored as a float vector because that is the serializer type;
     * getChargeOrigin converts it back.
     */
    private static final EntityDataAccessor<Vector3f> DATA_CHARGE_ORIGIN =
            SynchedEntityData.m_135353_(HeavyMech.class, EntityDataSerializers.f_268676_);
    /**
     * Remaining overload ticks; greater than zero means overloaded. This is the only synced value
     * written to and read from the saved tag.
     */
    private static final EntityDataAccessor<Integer> DATA_OVERLOAD_TICKS =
            SynchedEntityData.m_135353_(HeavyMech.class, EntityDataSerializers.f_135028_);
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entity ids already hit during the current action. onActionStarted clears it. The rocket
     * charge dash and the overload wave use it to limit each victim to one hit per action.
     */
    private final Set<Integer> skillHits = new HashSet<>();
    /**
     * Which BACKSTEP_MOVE_WINDOWS entry is in progress; it resets to 0 at backstep start.
     */
    private int backstepMoveIndex;
    /**
     * Eased progress, from 0 to 1, already applied as movement within the current window, so each
     * tick moves only the increment.
     */
    private double backstepMoveProgress;
    /**
     * Armed but not yet pulsed; while true, getAvailableActions offers only OVERLOAD.
     */
    private boolean overloadPending;
    /**
     * Set once the pulse fires. It blocks re-arming, so the overload happens at most once per
     * mech, and it is saved with the entity.
     */
    private boolean overloadSpent;
    /**
     * Set when the dash hits a wall; it skips the remaining dash ticks and the end-of-run impact.
     * It is not saved.
     */
    private boolean chargeStopped;

    /**
     * When the level flag f_46443_ is false, replaces the base values of the two attributes with
     * config values and then calls m_21153_ with m_21233_, so a changed max health starts full.
     * Any attribute for which m_21051_ returns null is left alone.
     */
    public HeavyMech(EntityType<? extends HeavyMech> entityType, Level level)
    {
        super(entityType, level);
        if (!level.f_46443_)
        {
            AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
            if (maxHealth != null)
            {
                maxHealth.m_22100_(MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_MAX_HEALTH));
                this.m_21153_(this.m_21233_());
            }

            AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
            if (attack != null)
            {
                attack.m_22100_(MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_ATTACK_DAMAGE));
            }
        }
    }

    /**
     * Builder defaults; f_22281_ is the same attribute the constructor later overwrites from
     * config as attack, and skillDamage scales every skill hit by its current value.
     */
    public static AttributeSupplier.Builder createAttributes()
    {
        return createAttributes(180, 0.23, 14, 40, KNOCKBACK_RESISTANCE)
                .m_22268_(Attributes.f_22281_, 8);
    }

    /**
     * Each synced accessor declared above must be given a default here before any getter reads it;
     * super runs first so base-class entries are also defined.
     */
    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SKILL_TICK, 0);
        this.f_19804_.m_135372_(DATA_CHARGE_YAW, 0f);
        this.f_19804_.m_135372_(DATA_CHARGE_ORIGIN, new Vector3f());
        this.f_19804_.m_135372_(DATA_OVERLOAD_TICKS, 0);
    }

    /**
     * Only the overload state is saved; skill tick, charge heading and origin, backstep progress
     * and chargeStopped are not, so an action in progress is not resumed on load.
     */
    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        tag.m_128379_("OverloadPending", this.overloadPending);
        tag.m_128379_("OverloadSpent", this.overloadSpent);
        tag.m_128405_("OverloadTicks", this.getOverloadTicks());
    }

    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        this.overloadPending = tag.m_128471_("OverloadPending");
        this.overloadSpent = tag.m_128471_("OverloadSpent");
        this.f_19804_.m_135381_(DATA_OVERLOAD_TICKS, tag.m_128451_("OverloadTicks"));
    }

    /**
     * After super, a call with f_46443_ set only draws visuals and returns; otherwise nothing
     * happens unless m_6084_ is true.
     */
    @Override
    public void m_8119_()
    {
        super.m_8119_();
        if (this.m_9236_().f_46443_)
        {
            this.tickClientEffects();
            return;
        }
        if (!this.m_6084_())
        {
            return;
        }

        // Arm the overload once, when health drops to the configured ratio.
        if (!this.overloadSpent && !this.overloadPending
                && MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_OVERLOAD)
                && this.m_21223_() <= this.m_21233_()
                * MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_OVERLOAD_HEALTH_RATIO))
        {
            // With max health 180 and a ratio of 0.5, this arms at 90 health or below. The pending
            // and spent checks make it fire and log at most once.
            this.overloadPending = true;
            LOGGER.debug("Heavy mech overload armed entity={} health={} maxHealth={}",
                    this.m_19879_(), this.m_21223_(), this.m_21233_());
        }

        // Counts down by one per call while positive; for example, a value of 3 goes to 2, 1, then
        // 0. The call that stores 0 logs the expiry, and the next call takes the else branch and
        // removes the modifier.
        int overloadTicks = this.getOverloadTicks();
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (overloadTicks > 0)
        {
            this.f_19804_.m_135381_(DATA_OVERLOAD_TICKS, overloadTicks - 1);
            // Added only when missing, so it is applied on the first overloaded call and reapplied
            // if something else removed it. MULTIPLY_BASE 0.3 turns a base of 0.2 into 0.26.
            if (speed != null && speed.m_22111_(OVERLOAD_SPEED_ID) == null)
            {
                speed.m_22118_(new AttributeModifier(OVERLOAD_SPEED_ID,
                        "mechafauna.heavy_mech_overload_speed", 0.3,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
            // Ambient particles while overloaded.
            if (this.f_19797_ % 4 == 0 && this.m_9236_() instanceof ServerLevel serverLevel)
            {
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                        this.m_20185_(), this.m_20186_() + 2.2, this.m_20189_(), 3, 0.8, 0.9, 0.8, 0.12);
            }
            if (overloadTicks == 1)
            {
                LOGGER.debug("Heavy mech overload expired entity={}", this.m_19879_());
            }
        }
        else if (speed != null && speed.m_22111_(OVERLOAD_SPEED_ID) != null)
        {
            // Drop the speed boost once the overload has expired.
            speed.m_22120_(OVERLOAD_SPEED_ID);
        }
    }

    /**
     * Works only from synced state, because the action choice and its tick counter are produced on
     * the server.
     */
    private void tickClientEffects()
    {
        // Dispatch by action, never by skill tick alone; every action ticks from 0.
        String action = this.getActiveAction();
        int skillTick = this.getSkillTick();

        if (ROCKET_CHARGE.equals(action))
        {
            // back is the reverse of the heading from f_20883_ in the horizontal plane; side is
            // back rotated a quarter turn, used to offset the two nozzles.
            Vec3 back = Vec3.m_82498_(0, this.f_20883_).m_82542_(-1.0, 0.0, -1.0);
            Vec3 side = new Vec3(-back.f_82481_, 0.0, back.f_82479_);
            boolean dashing = skillTick >= CHARGE_DASH_START && skillTick <= CHARGE_DASH_END;
            // Six puffs per call while dashing, two during the windup, and none after the dash.
            // For example, skill tick 10 gives 2, tick 20 gives 6, and tick 30 gives 0.
            int count = dashing ? 6 : skillTick < CHARGE_DASH_START ? 2 : 0;
            for (int i = 0; i < count; i++)
            {
                // Even and odd indices alternate between the two sides, 0.7 apart from the centre
                // line, so puffs split evenly between nozzles.
                double lateral = (i % 2 == 0 ? 1.0 : -1.0) * 0.7;
                Vec3 nozzle = this.m_20182_().m_82520_(0.0, 2.5, 0.0)
                        .m_82549_(back.m_82490_(0.9)).m_82549_(side.m_82490_(lateral));
                // Puffs move backward faster during the dash, 0.45 against 0.15, with a small
                // random sideways jitter and a slight downward drift.
                Vec3 velocity = back.m_82490_(dashing ? 0.45 : 0.15)
                        .m_82520_((this.f_19796_.m_188500_() - 0.5) * 0.08,
                                -0.02, (this.f_19796_.m_188500_() - 0.5) * 0.08);
                this.m_9236_().m_6493_(ParticleTypes.f_123744_, true,
                        nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                        velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
                this.m_9236_().m_6493_(dashing ? ParticleTypes.f_123755_ : ParticleTypes.f_123762_, true,
                        nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                        velocity.f_82479_ * 0.5, 0.02, velocity.f_82481_ * 0.5);
            }
            if (dashing)
            {
                // One extra ground particle per call, scattered within 0.8 of the mech on each
                // horizontal axis.
                this.m_9236_().m_7106_(ParticleTypes.f_123796_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.6,
                        this.m_20186_() + 0.1,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.6,
                        0.0, 0.03, 0.0);
            }
        }
        else if (OVERLOAD.equals(action) && skillTick < OVERLOAD_PULSE_TICK)
        {
            // Energy drawn inward over the windup.
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double radius = 3.5 + this.f_19796_.m_188500_() * 2.0;
            Vec3 start = this.m_20182_().m_82520_(Math.cos(angle) * radius,
                    0.6 + this.f_19796_.m_188500_() * 3.0, Math.sin(angle) * radius);
            // Velocity is 0.12 of the offset from the spawn point to a point 2.0 above the mech,
            // so particles spawned farther out move faster inward.
            Vec3 velocity = this.m_20182_().m_82520_(0.0, 2.0, 0.0)
                    .m_82546_(start).m_82490_(0.12);
            this.m_9236_().m_6493_(ParticleTypes.f_175830_, true,
                    start.f_82479_, start.f_82480_, start.f_82481_,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
            this.m_9236_().m_6493_(ParticleTypes.f_123810_, true,
                    start.f_82479_, start.f_82480_, start.f_82481_,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
    }

    /**
     * The halving uses the synced action and tick, so it covers exactly ticks 0 to 29 of OVERLOAD;
     * for example, 10 damage is passed on as 5.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float amount)
    {
        // Incoming damage is halved during the overload windup.
        if (OVERLOAD.equals(this.getActiveAction()) && this.getSkillTick() < OVERLOAD_PULSE_TICK)
        {
            amount *= 0.5f;
        }
        return super.m_6469_(damageSource, amount);
    }

    public int getSkillTick()
    {
        return this.f_19804_.m_135370_(DATA_SKILL_TICK);
    }

    public float getChargeYaw()
    {
        return this.f_19804_.m_135370_(DATA_CHARGE_YAW);
    }

    /**
     * Converts the float vector from synced data back into a Vec3.
     */
    public Vec3 getChargeOrigin()
    {
        Vector3f origin = this.f_19804_.m_135370_(DATA_CHARGE_ORIGIN);
        return new Vec3(origin.x, origin.y, origin.z);
    }

    /** Aim point high above and ahead of the mech during the orbital barrage; null otherwise. */
    public Vec3 getMissileAimOverride(float partialTick)
    {
        if (!ORBITAL_BARRAGE.equals(this.getActiveAction()))
        {
            return null;
        }
        Vec3 forward = Vec3.m_82498_(0,
                Mth.m_14189_(partialTick, this.f_20884_, this.f_20883_));
        return this.m_20318_(partialTick).m_82549_(forward.m_82490_(6.0))
                .m_82520_(0.0, 40.0, 0.0);
    }

    public int getOverloadTicks()
    {
        return this.f_19804_.m_135370_(DATA_OVERLOAD_TICKS);
    }

    public boolean isOverloaded()
    {
        return this.getOverloadTicks() > 0;
    }

    /** Eases out so the wave front slows as it reaches the edge. */
    public static double overloadWaveRadius(float age)
    {
        float progress = Mth.m_14036_(age / (float) OVERLOAD_WAVE_TICKS, 0.0f, 1.0f);
        return OVERLOAD_WAVE_RADIUS * (1.0 - (1.0 - progress) * (1.0 - progress));
    }

    /**
     * Attack attribute value times the config multiplier; for example, 8 × 1.5 gives 12.
     */
    private float skillDamage(ForgeConfigSpec.DoubleValue multiplier)
    {
        return (float) (this.m_21133_(Attributes.f_22281_)
                * MechafaunaConfig.get(multiplier));
    }

    /**
     * Excludes the mech itself, entities whose m_6084_ is false, those flagged by
     * AnimatedHostileMob.isIgnoredByOtherMechs, and those for which m_7307_ returns true.
     */
    private boolean canSkillHit(LivingEntity victim)
    {
        return victim != this && victim.m_6084_()
                && !AnimatedHostileMob.isIgnoredByOtherMechs(victim)
                && !this.m_7307_(victim);
    }

    @Override
    protected String getMovementAnimation()
    {
        return "animation.heavy_mech.walk";
    }

    /**
     * Zero turn speed applies from the lock tick to the end of the charge, including recovery
     * ticks 28 to 43. The overload turns slowly at 4, and every other case turns at 12.
     */
    @Override
    protected float getCombatTurnSpeed()
    {
        // Locked charges run straight.
        if (ROCKET_CHARGE.equals(this.getActiveAction())
                && this.getSkillTick() >= CHARGE_LOCK_TICK)
        {
            return 0.0f;
        }
        return OVERLOAD.equals(this.getActiveAction()) ? 4.0f : 12.0f;
    }

    /**
     * Every action stops if the target's m_6084_ is false. Distances are compared squared, for
     * example 18 × 18 = 324. The four special actions ignore range and line checks once started,
     * and unknown keys stop at once.
     */
    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target)
    {
        if (!target.m_6084_())
        {
            return false;
        }
        double distanceSquared = this.m_20280_(target);
        return switch (action)
        {
            case MACHINE_GUN -> this.m_142582_(target) && distanceSquared <= 18 * 18;
            case MISSILE -> this.m_142582_(target);
            case STOMP -> distanceSquared <= 4.5 * 4.5;
            case BACKSTEP, ORBITAL_BARRAGE, ROCKET_CHARGE, OVERLOAD -> true;
            default -> false;
        };
    }

    @Override
    protected Map<String, String> getActionAnimations()
    {
        return Map.of(MACHINE_GUN, "animation.heavy_mech.machine_gun_fire",
                MISSILE, "animation.heavy_mech.missile_fire",
                STOMP, "animation.heavy_mech.stomp",
                BACKSTEP, "animation.heavy_mech.backstep",
                ORBITAL_BARRAGE, "animation.heavy_mech.orbital_barrage",
                ROCKET_CHARGE, "animation.heavy_mech.rocket_charge",
                OVERLOAD, "animation.heavy_mech.overload");
    }

    /**
     * Specials come first, then the distance-based basics. At a squared distance of 100 on level
     * ground, with both specials enabled, the list is ROCKET_CHARGE, ORBITAL_BARRAGE, MACHINE_GUN.
     * The charge also needs less than 2.5 height difference.
     */
    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared)
    {
        if (this.overloadPending)
        {
            // A pending overload takes priority over every other action.
            return List.of(OVERLOAD);
        }
        List<String> actions = new ArrayList<>();
        if (MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_ROCKET_CHARGE)
                && distanceSquared >= 5 * 5 && distanceSquared <= 15 * 15
                && Math.abs(target.m_20186_() - this.m_20186_()) < 2.5)
        {
            actions.add(ROCKET_CHARGE);
        }
        if (MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_ORBITAL_BARRAGE)
                && distanceSquared >= 7 * 7 && distanceSquared <= 32 * 32)
        {
            actions.add(ORBITAL_BARRAGE);
        }
        actions.addAll(this.getBasicActions(distanceSquared));
        return actions;
    }

    /**
     * Squared distance bands: up to 3.6 gives backstep or stomp, up to 4.5 gives stomp or machine
     * gun, up to 15 gives the machine gun, and beyond that missiles, with no upper limit.
     */
    private List<String> getBasicActions(double distanceSquared)
    {
        if (distanceSquared <= 3.6 * 3.6)
        {
            return List.of(BACKSTEP, STOMP);
        }
        if (distanceSquared <= 4.5 * 4.5)
        {
            return List.of(STOMP, MACHINE_GUN);
        }
        if (distanceSquared <= 15 * 15)
        {
            return List.of(MACHINE_GUN);
        }
        return List.of(MISSILE);
    }

    /**
     * Durations cover each action's last scripted tick: the charge dash ends at 27 of 44, and the
     * overload wave ends at 44 of 60. Unknown keys last 1 tick.
     */
    @Override
    public int getActionDuration(String action)
    {
        return switch (action)
        {
            case MACHINE_GUN -> 32;
            case MISSILE -> 54;
            case STOMP -> 52;
            case BACKSTEP -> 28;
            case ORBITAL_BARRAGE -> 60;
            case ROCKET_CHARGE -> 44;
            case OVERLOAD -> 60;
            default -> 1;
        };
    }

    /**
     * Overload falls to the default of 20.
     */
    @Override
    public int getActionCooldown(String action)
    {
        int base = switch (action)
        {
            case MACHINE_GUN -> 46;
            case MISSILE -> 100;
            case STOMP -> 76;
            case BACKSTEP -> 110;
            case ORBITAL_BARRAGE -> MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_ORBITAL_BARRAGE_COOLDOWN);
            case ROCKET_CHARGE -> MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_ROCKET_CHARGE_COOLDOWN);
            default -> 20;
        };
        // Cooldowns are shorter while overloaded.
        return this.isOverloaded() ? Math.max(10, Math.round(base * 0.6f)) : base;
    }

    @Override
    public double getCombatHoldDistance()
    {
        return 13;
    }

    @Override
    public double getCombatRetreatDistance()
    {
        // No retreating during a charge.
        return ROCKET_CHARGE.equals(this.getActiveAction()) ? 0.0 : 8;
    }

    @Override
    public double getChaseSpeed()
    {
        return 0.90;
    }

    /**
     * Every action starts from skill tick 0 with an empty hit set; the branches below only add
     * per-action setup and sounds.
     */
    @Override
    protected void onActionStarted(String action, LivingEntity target)
    {
        this.f_19804_.m_135381_(DATA_SKILL_TICK, 0);
        this.skillHits.clear();
        if (ORBITAL_BARRAGE.equals(action))
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11736_,
                    SoundSource.HOSTILE, 1.6f, 1.6f);
        }
        else if (ROCKET_CHARGE.equals(action))
        {
            // Cleared so a wall stop from an earlier charge does not cancel this one.
            this.chargeStopped = false;
            // Record the charge heading and starting point.
            this.f_19804_.m_135381_(DATA_CHARGE_YAW, this.f_20883_);
            // m_252839_ produces the float vector that the synced origin slot holds.
            this.f_19804_.m_135381_(DATA_CHARGE_ORIGIN, this.m_20182_().m_252839_());
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12312_,
                    SoundSource.HOSTILE, 1.6f, 0.5f);
        }
        else if (OVERLOAD.equals(action))
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.HOSTILE, 2.5f, 0.5f);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215762_,
                    SoundSource.HOSTILE, 3.0f, 0.6f);
        }
        else if (BACKSTEP.equals(action))
        {
            // The backstep replays its windows from the first, with no movement applied yet.
            this.backstepMoveIndex = 0;
            this.backstepMoveProgress = 0.0;
        }
        else if (MACHINE_GUN.equals(action))
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11847_,
                    SoundSource.HOSTILE, 1.5f, 0.7f);
        }
        else if (MISSILE.equals(action))
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11841_,
                    SoundSource.HOSTILE, 1.5f, 0.55f);
        }
    }

    /**
     * The tick is published before dispatch so the damage halving, turn speed and client effects
     * see the current value. At most one branch runs per tick because of the early returns.
     */
    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target)
    {
        this.f_19804_.m_135381_(DATA_SKILL_TICK, actionTick);
        if (ORBITAL_BARRAGE.equals(action))
        {
            this.tickOrbitalBarrage(actionTick, target);
            return;
        }
        if (ROCKET_CHARGE.equals(action))
        {
            this.tickRocketCharge(actionTick);
            return;
        }
        if (OVERLOAD.equals(action))
        {
            this.tickOverload(actionTick);
            return;
        }
        // Even ticks 4 through 22 give 10 volleys of six lasers each.
        if (MACHINE_GUN.equals(action) && actionTick >= 4 && actionTick <= 22 && actionTick % 2 == 0)
        {
            this.fireMachineGunVolley(target);
            return;
        }
        if (MISSILE.equals(action) && this.isMissileLaunchTick(actionTick))
        {
            this.launchPodMissileAtTick(target, actionTick);
            return;
        }
        // Stomp deals its damage on tick 21 only.
        if (STOMP.equals(action) && actionTick == 21)
        {
            this.damageNearby(3.8, 9.0f, 0.85);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 1.8f, 0.65f);
            if (this.m_9236_() instanceof ServerLevel serverLevel)
            {
                serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.1,
                        this.m_20189_(), 20, 1.5, 0.12, 1.5, 0.04);
                serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 0.15,
                        this.m_20189_(), 12, 1.1, 0.12, 1.1, 0.08);
            }
            return;
        }
        if (BACKSTEP.equals(action))
        {
            this.tickBackstep(actionTick, target);
        }
    }

    /**
     * Launch ticks are distinct, so at most one pod fires per call. Marking happens separately, on
     * BARRAGE_MARK_TICK, whether or not a pod fired.
     */
    private void tickOrbitalBarrage(int actionTick, LivingEntity target)
    {
        // Each pod fires on its own launch tick.
        for (int index = 0; index < BARRAGE_LAUNCH_TICKS.length; index++)
        {
            if (BARRAGE_LAUNCH_TICKS[index] == actionTick)
            {
                String animation = this.getActionAnimations().get(ORBITAL_BARRAGE);
                // The action tick converted to seconds, so the muzzle is posed at the matching
                // point of the barrage animation.
                double seconds = actionTick / 20.0;
                WeaponPose pose = WeaponPose.forModel("heavy_mech");
                WeaponMount.Aim aim = WeaponMount.MECH_MISSILES.aim(
                        pose.parentTransform(WeaponMount.MECH_MISSILES,
                                WeaponMount.modelToWorld(this.m_20182_(), this.f_20883_, this.getModelScale()),
                                animation, seconds),
                        this.getMissileAimOverride(1.0f));
                Vec3 muzzle = aim.muzzle(pose.muzzle(WeaponMount.MECH_MISSILES,
                        MISSILE_MUZZLES[index], animation, seconds));
                if (this.m_9236_() instanceof ServerLevel serverLevel)
                {
                    // Launch effects are sent from the server only.
                    serverLevel.m_8767_(ParticleTypes.f_123747_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                            1, 0, 0, 0, 0);
                    for (int i = 0; i < 8; i++)
                    {
                        serverLevel.m_8767_(ParticleTypes.f_123815_, muzzle.f_82479_,
                                muzzle.f_82480_ + i * 0.5, muzzle.f_82481_, 0,
                                (this.f_19796_.m_188500_() - 0.5) * 0.1, 1.0,
                                (this.f_19796_.m_188500_() - 0.5) * 0.1, 0.9 + i * 0.05);
                    }
                    serverLevel.m_8767_(ParticleTypes.f_123755_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                            4, 0.15, 0.1, 0.15, 0.02);
                }
                // The pitch rises with pod index, from 0.6 for pod 0 to 0.85 for pod 5.
                this.m_9236_().m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                        SoundEvents.f_11932_, SoundSource.HOSTILE,
                        1.6f, 0.6f + index * 0.05f);
            }
        }
        if (actionTick != BARRAGE_MARK_TICK)
        {
            return;
        }
        // Five strikes, seven when overloaded.
        int strikes = this.isOverloaded() ? 7 : 5;
        float damage = this.skillDamage(MechafaunaConfig.HEAVY_MECH_ORBITAL_BARRAGE_MULTIPLIER);
        // Lead the target by its current horizontal velocity.
        Vec3 lead = target.m_20182_().m_82549_(target.m_20184_().m_82542_(12.0, 0.0, 12.0));
        for (int i = 0; i < strikes; i++)
        {
            // The first strike lands on the lead point; the rest form a ring around it.
            Vec3 point = lead;
            if (i > 0)
            {
                // Ring points are spaced evenly over strikes − 1 slots, 90 degrees apart for 5
                // strikes and 60 degrees for 7, each rotated by up to 0.6 radians at random. Their
                // distance is 2.8 to 5.4.
                double angle = (i - 1) * Math.PI * 2.0 / (strikes - 1) + this.f_19796_.m_188500_() * 0.6;
                double distance = 2.8 + this.f_19796_.m_188500_() * 2.6;
                point = lead.m_82520_(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
            }
            // Strike delays are staggered per zone.
            MechStrikeZone.spawn(this, point, MechStrikeZone.STYLE_ORBITAL, 30 + i * 5, 2.6f, damage, 0.55);
        }
        this.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12170_.m_203334_(), SoundSource.HOSTILE, 2.0f, 0.5f);
        LOGGER.debug("Heavy mech orbital barrage marked entity={} target={} strikes={} damage={}",
                this.m_19879_(), target.m_19879_(), strikes, damage);
    }

    /**
     * Phases by tick: before 12 the heading and origin follow the mech, 12 to 15 hold still with
     * the heading locked, 16 to 27 dash, and later ticks do nothing.
     */
    private void tickRocketCharge(int actionTick)
    {
        // Stops updating at the lock tick, so the synced yaw and origin hold the values from tick
        // 11.
        if (actionTick < CHARGE_LOCK_TICK)
        {
            // Wind-up: keep the heading and origin updated until the lock tick.
            this.f_19804_.m_135381_(DATA_CHARGE_YAW, this.f_20883_);
            this.f_19804_.m_135381_(DATA_CHARGE_ORIGIN, this.m_20182_().m_252839_());
            return;
        }
        if (actionTick == CHARGE_LOCK_TICK)
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11874_,
                    SoundSource.HOSTILE, 1.8f, 0.5f);
        }
        // The dash is skipped outside ticks 16 to 27 and after a wall stop.
        if (actionTick < CHARGE_DASH_START || actionTick > CHARGE_DASH_END || this.chargeStopped)
        {
            return;
        }
        if (actionTick == CHARGE_DASH_START)
        {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 1.2f, 1.4f);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11886_,
                    SoundSource.HOSTILE, 1.2f, 0.7f);
        }

        // Uses the locked synced yaw, not the current body yaw, so the dash runs straight and
        // horizontal with its y component zeroed.
        Vec3 direction = Vec3.m_82498_(0, this.getChargeYaw())
                .m_82542_(1.0, 0.0, 1.0).m_82541_();
        this.m_6478_(MoverType.SELF, direction.m_82490_(CHARGE_SPEED));

        float damage = this.skillDamage(MechafaunaConfig.HEAVY_MECH_ROCKET_CHARGE_MULTIPLIER);
        // The mech's box is grown by 0.8 horizontally and 0.2 vertically. A victim is added to
        // skillHits before damage is tried, so each one gets a single attempt per charge.
        for (LivingEntity victim : this.m_9236_().m_6443_(
                LivingEntity.class, this.m_20191_().m_82377_(0.8, 0.2, 0.8),
                this::canSkillHit))
        {
            if (this.skillHits.add(victim.m_19879_())
                    && victim.m_6469_(this.m_269291_().m_269333_(this), damage))
            {
                victim.m_147240_(1.1, -direction.f_82479_, -direction.f_82481_);
                LOGGER.debug("Heavy mech rocket charge hit entity={} victim={} damage={}",
                        this.m_19879_(), victim.m_19879_(), damage);
            }
        }

        // Hitting a wall ends the charge with a stronger impact; a full run ends with a weaker one.
        if (this.f_19862_ && actionTick > CHARGE_DASH_START)
        {
            this.chargeStopped = true;
            this.chargeImpact(damage * 0.6f);
        }
        else if (actionTick == CHARGE_DASH_END)
        {
            this.chargeImpact(damage * 0.4f);
        }
    }

    /**
     * The box is grown by the radius, then a horizontal circle test drops victims in its corners.
     * skillHits is not used here, so targets already struck by the dash can be hit again by the
     * impact.
     */
    private void chargeImpact(float damage)
    {
        double radius = 3.2;
        for (LivingEntity victim : this.m_9236_().m_6443_(
                LivingEntity.class, this.m_20191_().m_82377_(radius, 1.0, radius),
                this::canSkillHit))
        {
            double dx = victim.m_20185_() - this.m_20185_();
            double dz = victim.m_20189_() - this.m_20189_();
            if (dx * dx + dz * dz <= radius * radius
                    && victim.m_6469_(this.m_269291_().m_269333_(this), damage))
            {
                victim.m_147240_(0.7, -dx, -dz);
            }
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11668_,
                SoundSource.HOSTILE, 1.4f, 0.5f);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 1.4f, 0.7f);
        if (this.m_9236_() instanceof ServerLevel serverLevel)
        {
            serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    2, 0.6, 0.4, 0.6, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(),
                    24, 1.8, 0.1, 1.8, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 0.5,
                    this.m_20189_(), 16, 1.4, 0.3, 1.4, 0.2);
        }
        LOGGER.debug("Heavy mech rocket charge impact entity={} stopped={} damage={}",
                this.m_19879_(), this.chargeStopped, damage);
    }

    /**
     * The pulse tick moves the overload from pending to spent and loads the countdown with the
     * configured duration, which m_8119_ then decrements and uses to apply the speed modifier.
     */
    private void tickOverload(int actionTick)
    {
        if (actionTick == OVERLOAD_PULSE_TICK)
        {
            this.overloadPending = false;
            this.overloadSpent = true;
            this.f_19804_.m_135381_(DATA_OVERLOAD_TICKS,
                    MechafaunaConfig.get(MechafaunaConfig.HEAVY_MECH_OVERLOAD_DURATION));
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_215771_,
                    SoundSource.HOSTILE, 3.0f, 0.7f);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12090_,
                    SoundSource.HOSTILE, 1.2f, 1.6f);
            if (this.m_9236_() instanceof ServerLevel serverLevel)
            {
                serverLevel.m_8767_(ParticleTypes.f_123747_,
                        this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(), 1, 0, 0, 0, 0);
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                        this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(), 60, 1.2, 1.2, 1.2, 0.8);
            }
            LOGGER.debug("Heavy mech overload pulse entity={} durationTicks={}",
                    this.m_19879_(), this.getOverloadTicks());
        }

        // Ages 1 to 14 correspond to action ticks 31 to 44.
        int age = actionTick - OVERLOAD_PULSE_TICK;
        if (age < 1 || age > OVERLOAD_WAVE_TICKS)
        {
            return;
        }
        // Each tick hits a ring from the previous age's radius to the current one, widened by 0.6
        // on each side, so consecutive rings overlap and nobody is passed over. At age 7 the ring
        // is about 5.46 to 7.35; at age 1 it is −0.6 to about 1.84.
        double inner = overloadWaveRadius(age - 1) - 0.6;
        double outer = overloadWaveRadius(age) + 0.6;
        float damage = this.skillDamage(MechafaunaConfig.HEAVY_MECH_OVERLOAD_PULSE_MULTIPLIER);
        // A box centred on the mech, extending to the outer radius horizontally and 3.0
        // vertically, then narrowed by the exact horizontal distance check below.
        for (LivingEntity victim : this.m_9236_().m_6443_(
                LivingEntity.class, new AABB(this.m_20182_(), this.m_20182_())
                        .m_82377_(outer, 3.0, outer), this::canSkillHit))
        {
            double dx = victim.m_20185_() - this.m_20185_();
            double dz = victim.m_20189_() - this.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Only the current wave shell hits, and each victim at most once.
            if (distance < inner || distance > outer || !this.skillHits.add(victim.m_19879_()))
            {
                continue;
            }
            if (victim.m_6469_(this.m_269291_().m_269333_(this), damage))
            {
                victim.m_147240_(0.9, -dx, -dz);
                victim.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 1), this);
                LOGGER.debug("Heavy mech overload wave hit entity={} victim={} damage={} distance={}",
                        this.m_19879_(), victim.m_19879_(), damage, distance);
            }
        }
    }

    /**
     * Linear scan over the six launch ticks.
     */
    private boolean isMissileLaunchTick(int tick)
    {
        for (int launchTick : MISSILE_TICKS)
        {
            if (tick == launchTick)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The scan leaves launchIndex at the table length when the tick is absent, and the bounds
     * check then fires nothing.
     */
    private void launchPodMissileAtTick(LivingEntity target, int tick)
    {
        int launchIndex = 0;
        for (; launchIndex < MISSILE_TICKS.length && MISSILE_TICKS[launchIndex] != tick; launchIndex++)
        {
        }
        if (launchIndex < MISSILE_MUZZLES.length)
        {
            this.launchPodMissileFromIndex(target, launchIndex);
        }
    }

    private void launchPodMissileFromIndex(LivingEntity target, int launchIndex)
    {
        this.launchProjectile(target, WeaponMount.MECH_MISSILES, MISSILE_MUZZLES[launchIndex],
                true, false, 1.65, 0.0f);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11874_,
                SoundSource.HOSTILE, 0.8f, 0.8f + this.f_19796_.m_188501_() * 0.2f);
    }

    /**
     * Fires six lasers at points on a circle around the target's box centre. The circle lies in
     * the plane facing the mech, with a random radius from 0.8 to 2.2 and a random starting angle.
     * Muzzles are spaced 60 degrees apart around it.
     */
    private void fireMachineGunVolley(LivingEntity target)
    {
        Vec3 targetCenter = target.m_20191_().m_82399_();
        double forwardAngle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        double radius = 0.8 + this.f_19796_.m_188500_() * 1.4;

        Vec3 forward = targetCenter.m_82546_(this.m_20191_().m_82399_()).m_82541_();
        // The two box centres coincide, so the normalized difference has no length; the heading
        // from m_20154_ is used instead.
        if (forward.m_82556_() < 1.0E-6)
        {
            forward = this.m_20154_().m_82541_();
        }

        // The helper axis is switched when forward is nearly vertical, so the cross product does
        // not collapse; right and up then form a unit basis perpendicular to forward.
        Vec3 reference = Math.abs(forward.f_82480_) > 0.95 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(reference).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        for (int index = 0; index < MACHINE_GUN_MUZZLES.length; index++)
        {
            Vec3 muzzle = MACHINE_GUN_MUZZLES[index];
            double angle = forwardAngle + index * (Math.PI * 2.0 / MACHINE_GUN_MUZZLES.length);
            Vec3 aimPoint = targetCenter
                    .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius));
            this.launchCyanLaser(target, WeaponMount.MECH_GUN, muzzle, aimPoint, 0.72, 1.1f);
        }
    }

    /**
     * The loop can finish a window and move to the next in one call. If ticks were skipped, the
     * phase clamps to 1 and the rest of the window's distance is applied at once.
     */
    private void tickBackstep(int actionTick, LivingEntity target)
    {
        while (this.backstepMoveIndex < BACKSTEP_MOVE_WINDOWS.length)
        {
            int[] window = BACKSTEP_MOVE_WINDOWS[this.backstepMoveIndex];
            if (actionTick < window[0])
            {
                break;
            }

            // Smoothstep over the inclusive window. For window 2 to 7, tick 2 gives phase 1/6,
            // tick 4 gives 0.5 (eased 0.5), and tick 7 gives 1.0.
            double phase = Math.min(1.0, (actionTick - window[0] + 1.0) / (window[1] - window[0] + 1.0));
            double easedProgress = phase * phase * (3.0 - 2.0 * phase);
            double distance = easedProgress - this.backstepMoveProgress;
            if (distance > 0.0)
            {
                // Moves opposite m_20154_ with y zeroed, by the eased increment only.
                Vec3 backward = this.m_20154_().m_82542_(-1.0, 0.0, -1.0).m_82541_();
                this.m_6478_(MoverType.SELF, backward.m_82490_(distance));
                this.backstepMoveProgress = easedProgress;
            }

            if (phase < 1.0)
            {
                break;
            }

            this.backstepMoveIndex++;
            this.backstepMoveProgress = 0.0;
        }

        // On each attack tick there is a one in four chance of a missile from a random pod;
        // otherwise a machine gun volley plays with its own sound.
        if (this.isBackstepAttackTick(actionTick))
        {
            if (this.f_19796_.m_188503_(4) == 0)
            {
                this.launchPodMissileFromIndex(target, this.f_19796_.m_188503_(MISSILE_MUZZLES.length));
            }
            else
            {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11847_,
                        SoundSource.HOSTILE, 1.0f, 0.65f);
                this.fireMachineGunVolley(target);
            }
        }
    }

    /**
     * Linear scan over the six attack ticks.
     */
    private boolean isBackstepAttackTick(int actionTick)
    {
        for (int attackTick : BACKSTEP_ATTACK_TICKS)
        {
            if (actionTick == attackTick)
            {
                return true;
            }
        }
        return false;
    }
}
