/*
 * Gives every mech a single running action, driven by CombatGoal. beginAction resets a server-side
 * tick counter, writes the action name to synced data and raises a synced start counter.
 * tickAction then advances the action once per call until shouldContinueAction stops it early or
 * the tick reaches getActionDuration. Subclasses supply actions, durations, cooldowns and per-tick
 * effects through the abstract hooks. The target's entity id is synced every tick so client code
 * can resolve it through getCombatTarget. Two GeckoLib controllers read the synced name and
 * counter to loop movement or idle animations and to play action animations, restarting them on
 * each new start.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.entity.ai.CombatGoal;
import com.hp.mechafauna.entity.ai.CombatMoveControl;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base of every animated mech. It runs one timed action at a time (started and advanced by
 * CombatGoal), syncs the action name and the combat target to the client for the models and
 * renderers, and plays the movement and action animations.
 */
public abstract class AnimatedHostileMob extends Monster implements GeoEntity {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Running action name; "" means no action. */
    private static final EntityDataAccessor<String> DATA_ACTION = SynchedEntityData
            .m_135353_(AnimatedHostileMob.class, EntityDataSerializers.f_135030_);
    /**
     * Raised on every action start, so the client restarts the action animation even when the
     * same action begins again in the tick the last one ended.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION_COUNT = SynchedEntityData
            .m_135353_(AnimatedHostileMob.class, EntityDataSerializers.f_135028_);
    /** Entity id of the server's target; -1 means none. */
    private static final EntityDataAccessor<Integer> DATA_COMBAT_TARGET = SynchedEntityData
            .m_135353_(AnimatedHostileMob.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /** Ticks the running action has advanced; 0 right after beginAction. Server only. */
    private int actionTick;
    /** Cooldown left by an early end, kept for one consumeInterruptedActionCooldown call. */
    private int interruptedActionCooldown = -1;
    /** Last action start the action controller has restarted its animation for. Client side. */
    private int animatedActionCount;

    protected AnimatedHostileMob(EntityType<? extends AnimatedHostileMob> entityType, Level level) {
        super(entityType, level);
        // The superclass move control is replaced with CombatMoveControl. Subclasses such as
        // MechanicalDrone replace it again in their own constructors, after this one has run.
        this.f_21342_ = new CombatMoveControl(this);
    }

    /**
     * Monster attributes with the five values every mech sets; callers add attack damage.
     */
    public static AttributeSupplier.Builder createAttributes(double maxHealth, double movementSpeed, double armor,
            double followRange, double knockbackResistance) {
        // Each argument overrides one attribute of the Monster base set, in parameter order. For
        // example, FlameCrawler passes 60, 0.25, 8, 24 and 0.5 and then adds one more attribute
        // itself.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, movementSpeed)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22277_, followRange)
                .m_22268_(Attributes.f_22278_, knockbackResistance);
    }

    /**
     * True for a mech hostile to players: any AnimatedHostileMob except a MilitaryDrone, an owned
     * MechanicalDrone or a RideableMechanicalWolf. False for anything else and for null.
     */
    public static boolean isIgnoredByOtherMechs(LivingEntity entity) {
        // A null argument fails instanceof, so null and all non-mechs land here and are never
        // flagged.
        if (!(entity instanceof AnimatedHostileMob)) {
            return false;
        }
        if (entity instanceof MilitaryDrone || entity instanceof RideableMechanicalWolf) {
            return false;
        }
        // An unowned MechanicalDrone is still flagged; ownership alone moves a drone out of the
        // hostile group.
        return !(entity instanceof MechanicalDrone drone && drone.isOwnedDrone());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults are the same "no action" and "no target" values that getActiveAction and
        // getCombatTarget test for: the empty name and id -1.
        this.f_19804_.m_135372_(DATA_ACTION, "");
        this.f_19804_.m_135372_(DATA_ACTION_COUNT, 0);
        this.f_19804_.m_135372_(DATA_COMBAT_TARGET, -1);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new CombatGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // Attackers flagged by isIgnoredByOtherMechs do not become retaliation targets.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The attacker read from f_26135_.m_21188_() is tested first. When
                // canRetaliateAgainst rejects it, the base goal's own condition is never
                // consulted.
                return AnimatedHostileMob.this.canRetaliateAgainst(this.f_26135_.m_21188_()) && super.m_8036_();
            }
        });
        // Subclasses choose their prey by overriding registerHuntingGoals; MechanicalDrone, for
        // example, replaces it with owner-dependent goals.
        this.registerHuntingGoals();
    }

    /** Attackers that become retaliation targets: any but the mechs isIgnoredByOtherMechs accepts. */
    protected boolean canRetaliateAgainst(LivingEntity attacker) {
        // A null attacker is not flagged by isIgnoredByOtherMechs, so it passes here and the base
        // goal decides.
        return !AnimatedHostileMob.isIgnoredByOtherMechs(attacker);
    }

    /** The target goals beside retaliation: the nearest player. */
    protected void registerHuntingGoals() {
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server writes the target id; the client only reads it, in getCombatTarget.
        if (!this.m_9236_().f_46443_) {
            // Catches target changes that did not pass through m_6710_.
            this.syncCombatTarget(this.m_5448_());
        }
    }

    @Override
    public void m_6710_(LivingEntity target) {
        super.m_6710_(target);
        if (!this.m_9236_().f_46443_) {
            this.syncCombatTarget(target);
        }
    }

    private void syncCombatTarget(LivingEntity target) {
        // A null target is stored as -1, the value getCombatTarget maps back to null.
        this.f_19804_.m_135381_(DATA_COMBAT_TARGET, target == null ? -1 : target.m_19879_());
    }

    /**
     * The server's target; on the client the entity whose id the server synced, or null.
     */
    public LivingEntity getCombatTarget() {
        if (!this.m_9236_().f_46443_) {
            return this.m_5448_();
        }
        int id = this.f_19804_.m_135370_(DATA_COMBAT_TARGET);
        if (id < 0) {
            return null;
        }
        // An id that names no entity known to this level, or a non-living one, resolves to null.
        Entity entity = this.m_9236_().m_6815_(id);
        return entity instanceof LivingEntity living ? living : null;
    }

    public boolean hasCombatTarget() {
        return this.getCombatTarget() != null;
    }

    /**
     * Turns body yaw, yaw and head yaw toward the target by at most getCombatTurnSpeed() degrees;
     * a turn speed of 0 keeps the heading.
     */
    public void updateCombatAim() {
        LivingEntity target = this.m_5448_();
        if (target == null) {
            return;
        }
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // A target almost exactly above or below gives no usable horizontal direction, so the
        // heading is left as it is.
        if (dx * dx + dz * dz < 1.0E-7D) {
            return;
        }
        // Target due +x gives -90 degrees, as CombatMoveControl computes it.
        float desiredYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float step = this.getCombatTurnSpeed();
        // Each of the three yaws approaches desiredYaw by at most step degrees per call. At 10
        // degrees per call, a 45-degree gap takes five calls to close.
        this.f_20883_ = Mth.m_14148_(this.f_20883_, desiredYaw, step);
        this.m_146922_(Mth.m_14148_(this.m_146908_(), desiredYaw, step));
        this.m_5616_(Mth.m_14148_(this.f_20885_, desiredYaw, step));
    }

    public String getActiveAction() {
        String action = this.f_19804_.m_135370_(DATA_ACTION);
        // The synced slot holds a plain string, so the empty string stands for "no action";
        // callers receive null instead.
        return action.isEmpty() ? null : action;
    }

    public boolean isPerformingAction() {
        return this.getActiveAction() != null;
    }

    /** Ticks the running action has advanced (server side); 0 on its start. */
    protected int getActionTick() {
        return this.actionTick;
    }

    /**
     * Any running action is replaced outright: its tick is logged and dropped, and no cooldown is
     * recorded for it. The counter is raised before onActionStarted runs, so if that hook begins
     * another action, the newer start overwrites this one.
     */
    public void beginAction(String action, LivingEntity target) {
        String previous = this.getActiveAction();
        if (previous != null) {
            LOGGER.debug("Mech action replaced entity={} action={} tick={} next={}",
                    this.m_19879_(), previous, this.actionTick, action);
        }
        this.actionTick = 0;
        this.f_19804_.m_135381_(DATA_ACTION, action);
        this.f_19804_.m_135381_(DATA_ACTION_COUNT, this.f_19804_.m_135370_(DATA_ACTION_COUNT) + 1);
        LOGGER.debug("Mech action started entity={} type={} action={} target={} duration={}",
                this.m_19879_(), this.m_6095_(), action, target == null ? -1 : target.m_19879_(),
                this.getActionDuration(action));
        this.onActionStarted(action, target);
    }

    /**
     * Advances the running action by one tick: the tick rises (1 on the first call after
     * beginAction), shouldContinueAction may end it early, otherwise onActionTick runs, and the
     * action ends once the tick reaches its duration.
     */
    public void tickAction(LivingEntity target) {
        String action = this.getActiveAction();
        if (action == null) {
            return;
        }
        this.actionTick++;
        int duration = this.getActionDuration(action);
        if (!this.shouldContinueAction(action, this.actionTick, target)) {
            // Only the share of the action that ran is charged: 8 of 32 ticks of a 46-tick
            // cooldown leaves round(11.5) = 12.
            double ran = duration > 0 ? Math.min(1.0D, (double) this.actionTick / duration) : 1.0D;
            // The shortened cooldown waits here until consumeInterruptedActionCooldown reads it. A
            // second interruption before that read overwrites it.
            this.interruptedActionCooldown = (int) Math.round(this.getActionCooldown(action) * ran);
            LOGGER.debug("Mech action interrupted entity={} action={} tick={} duration={} cooldown={}",
                    this.m_19879_(), action, this.actionTick, duration, this.interruptedActionCooldown);
            this.endAction();
            return;
        }
        // The counter is captured before the hook runs, so even a restart of the same action name
        // inside onActionTick is detected.
        int count = this.f_19804_.m_135370_(DATA_ACTION_COUNT);
        this.onActionTick(action, this.actionTick, target);
        // onActionTick may have cancelled the action or begun another one; that one is left alone.
        if (count != this.f_19804_.m_135370_(DATA_ACTION_COUNT) || !action.equals(this.getActiveAction())) {
            return;
        }
        // With a duration of 30, the action ends on the 30th call, and onActionTick has still run
        // on that final tick before endAction.
        if (this.actionTick >= duration) {
            LOGGER.debug("Mech action finished entity={} action={} ticks={}",
                    this.m_19879_(), action, this.actionTick);
            this.endAction();
        }
    }

    /** Ends any running action without touching cooldowns. */
    public void cancelAction() {
        // Unlike an interruption, cancelling stores no shortened cooldown. A value left over from
        // an earlier interruption stays in place.
        String action = this.getActiveAction();
        if (action == null) {
            return;
        }
        LOGGER.debug("Mech action cancelled entity={} action={} tick={}",
                this.m_19879_(), action, this.actionTick);
        this.endAction();
    }

    private void endAction() {
        // Only the name is cleared; the start counter keeps its value. The client's action
        // controller therefore sees no name and stops, and the next start raises the counter
        // again.
        this.actionTick = 0;
        this.f_19804_.m_135381_(DATA_ACTION, "");
    }

    /**
     * The shortened cooldown left by the last early end, once; -1 when there is none.
     */
    public int consumeInterruptedActionCooldown() {
        int cooldown = this.interruptedActionCooldown;
        this.interruptedActionCooldown = -1;
        return cooldown;
    }

    public boolean canMoveDuringAction(String action) {
        // By default no action allows movement; subclasses may return true for particular action
        // names.
        return false;
    }

    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // By default every action runs its full duration. An override that returns false sends
        // tickAction down the shortened-cooldown path.
        return true;
    }

    protected abstract String getMovementAnimation();

    protected String getIdleAnimation() {
        // A null idle animation means the movement controller stops whenever the mech is not
        // moving.
        return null;
    }

    protected abstract Map<String, String> getActionAnimations();

    /**
     * An empty list offers no action. distanceSquared is compared against squared ranges;
     * FlameCrawler, for example, compares its range of 9 as 81.
     */
    public abstract List<String> getAvailableActions(LivingEntity target, double distanceSquared);

    public abstract int getActionDuration(String action);

    public abstract int getActionCooldown(String action);

    protected abstract void onActionStarted(String action, LivingEntity target);

    protected abstract void onActionTick(String action, int actionTick, LivingEntity target);

    public double getCombatHoldDistance() {
        return 0.0D;
    }

    /** 0 never retreats. */
    public double getCombatRetreatDistance() {
        return 0.0D;
    }

    public double getChaseSpeed() {
        return 1.0D;
    }

    protected float getCombatTurnSpeed() {
        return 10.0F;
    }

    public double getModelScale() {
        return 1.0D;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller loops the walk animation while moving, otherwise the idle loop,
        // and stops when neither applies; 4 is its transition length.
        AnimationController<AnimatedHostileMob> movement = new AnimationController<>(this, "movement", 4,
                state -> {
                    String animation = this.getMovementAnimation();
                    if (animation != null && state.isMoving()) {
                        state.setAnimation(RawAnimation.begin().thenLoop(animation));
                        return PlayState.CONTINUE;
                    }
                    String idle = this.getIdleAnimation();
                    if (idle != null) {
                        state.setAnimation(RawAnimation.begin().thenLoop(idle));
                        return PlayState.CONTINUE;
                    }
                    return PlayState.STOP;
                });
        // The action controller has no transition and plays the mapped animation once. An action
        // with no entry in getActionAnimations shows nothing on the client but still runs on the
        // server.
        AnimationController<AnimatedHostileMob> action = new AnimationController<>(this, "action", 0,
                state -> {
                    String active = this.getActiveAction();
                    String animation = active == null ? null : this.getActionAnimations().get(active);
                    if (animation == null) {
                        return PlayState.STOP;
                    }
                    // A new start restarts the animation even when the name did not change.
                    int count = this.f_19804_.m_135370_(DATA_ACTION_COUNT);
                    // animatedActionCount starts at 0, like the synced counter, so no reset
                    // happens before the first start. A client that first sees a higher count
                    // resets once and then keeps in step.
                    if (count != this.animatedActionCount) {
                        this.animatedActionCount = count;
                        state.getController().forceAnimationReset();
                    }
                    state.setAnimation(RawAnimation.begin().thenPlay(animation));
                    return PlayState.CONTINUE;
                });
        controllers.add(movement, action);
        // Subclass controllers are added after movement and action; the default hook adds none.
        this.addExtraControllers(controllers);
    }

    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
