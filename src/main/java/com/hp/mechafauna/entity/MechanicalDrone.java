/*
 * Defines a flying mech whose allegiance is switched by its owner state, a synced optional UUID.
 * The target goals, the retaliation check and the ally test all read that state when queried, so
 * setOwner takes effect without re-registering any goals. Its one action fires three lasers, on
 * ticks 5, 9 and 13 of an 18-tick burst. When its owner interacts with it, they mount it; while
 * they ride, the drone refuses all targets and its movement override flies it along the pilot's
 * look. The owner UUID is saved under the Owner tag and restored on load.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.entity.ai.CombatMoveControl;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Flying gun drone that fires three cyan lasers per burst. Unowned it hunts players; once a player
 * owns it, it hunts Enemy mobs instead with cooldown-bypassing reinforced shots, and its owner can
 * climb in and fly it along their look.
 */
public final class MechanicalDrone extends MechanicalMob {
    private static final String SHOOT = "shoot";
    private static final int[] SHOT_TICKS = {5, 9, 13};
    private static final double LASER_SPEED = 1.2D;
    /** The owner's UUID, synced so the client model can aim along the pilot's look. */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData
            .m_135353_(MechanicalDrone.class, EntityDataSerializers.f_135041_);
    private static final Logger LOGGER = LogUtils.getLogger();

    public MechanicalDrone(EntityType<? extends MechanicalDrone> entityType, Level level) {
        super(entityType, level);
        // This flying move control replaces the CombatMoveControl that the superclass constructor
        // set.
        this.f_21342_ = new CombatMoveControl.Flying(this, 10, true);
        this.m_20242_(true);
    }

    /**
     * Flying speed equals the walking speed; the flying move control reads it while airborne.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // The arguments are health 20, speed 0.30, armor 2, follow range 32 and no knockback
        // resistance. The last added 2.0 is read back in onActionTick as each laser's damage.
        return createAttributes(20.0D, 0.30D, 2.0D, 32.0D, 0.0D)
                .m_22268_(Attributes.f_22280_, 0.30D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    /**
     * The targets are chosen at query time from the owner state: unowned, players; owned, Enemy
     * mobs hostile to players.
     */
    @Override
    protected void registerHuntingGoals() {
        // The player goal's filter ignores the player and tests only ownership. Unowned, it
        // accepts every player while the Mob goal accepts none; owned, the reverse holds.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                player -> !this.isOwnedDrone()));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                this::isOwnedDroneTarget));
    }

    @Override
    protected boolean canRetaliateAgainst(LivingEntity attacker) {
        // An owned drone strikes back only at its own prey. An unowned one uses the base rule,
        // which spares the mechs that isIgnoredByOtherMechs flags.
        return this.isOwnedDrone() ? this.isOwnedDroneTarget(attacker) : super.canRetaliateAgainst(attacker);
    }

    /**
     * An owned drone's prey: Enemy mobs other than the mechs on the players' side.
     */
    private boolean isOwnedDroneTarget(LivingEntity target) {
        // Enemy mobs that are not mechs always qualify. Among mechs, only those flagged as hostile
        // qualify, so a MilitaryDrone, a RideableMechanicalWolf or another owned drone is spared.
        return this.isOwnedDrone() && target instanceof Enemy
                && (!(target instanceof AnimatedHostileMob) || AnimatedHostileMob.isIgnoredByOtherMechs(target));
    }

    /**
     * Flown by its owner, the drone may attack nothing, so its target goals let go of their
     * target instead of setting it again.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return !this.isPiloted() && super.m_6779_(target);
    }

    public void setOwner(UUID owner) {
        // Passing null clears ownership, which sends the drone back to hunting players.
        this.f_19804_.m_135381_(DATA_OWNER, Optional.ofNullable(owner));
    }

    public boolean isOwnedDrone() {
        return this.f_19804_.m_135370_(DATA_OWNER).isPresent();
    }

    private boolean isOwner(Entity entity) {
        return entity instanceof Player
                && this.f_19804_.m_135370_(DATA_OWNER).map(entity.m_20148_()::equals).orElse(false);
    }

    /** An owned drone is allied to its owner, so its shots pass the owner. */
    @Override
    public boolean m_7307_(Entity entity) {
        return this.isOwner(entity) || super.m_7307_(entity);
    }

    private boolean isPiloted() {
        return this.m_6688_() instanceof Player;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The UUID is written only when present, so an unowned drone saves no Owner key.
        this.f_19804_.m_135370_(DATA_OWNER).ifPresent(owner -> tag.m_128362_("Owner", owner));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key clears ownership, even on a drone that was owned before loading.
        this.setOwner(tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the owner can mount, and only while m_20160_ is false; anyone else gets the
        // superclass interaction.
        if (this.isOwner(player) && !this.m_20160_()) {
            if (!this.m_9236_().f_46443_ && player.m_20329_(this)) {
                LOGGER.debug("Mechanical drone mounted entity={} pilot={}", this.m_19879_(), player.m_19879_());
            }
            // The result depends on which side runs the call; mounting is attempted only on the
            // server.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public LivingEntity m_6688_() {
        // A Player rider is returned only when that rider is the owner; in every other case the
        // superclass decides.
        return this.m_146895_() instanceof Player pilot && this.isOwner(pilot) ? pilot : super.m_6688_();
    }

    /**
     * Flown by its owner, the drone drops its target, faces the pilot's yaw and flies along the
     * pilot's look at its movement speed times the pilot's forward input.
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (this.m_6084_() && this.m_6688_() instanceof Player pilot) {
            // The target is dropped whenever one is set. Because the attack check refuses every
            // target while piloted, the goals cannot set a new one.
            if (this.m_5448_() != null) {
                this.m_6710_(null);
            }
            this.m_146922_(pilot.m_146908_());
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
            // For example, looking level with a forward input of 1 and a speed of 0.30 gives a
            // velocity of 0.30 along the look. Zero input gives zero velocity, and negative input
            // flies backward.
            Vec3 velocity = pilot.m_20154_().m_82490_(pilot.f_20902_ * this.m_21133_(Attributes.f_22279_));
            this.m_20256_(velocity);
            this.m_6478_(MoverType.SELF, velocity);
            return;
        }
        super.m_7023_(travelVector);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.mechanical_drone.fly";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(SHOOT, "animation.mechanical_drone.shoot");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // The shot is offered at any distance, with no range check like FlameCrawler's.
        return List.of(SHOOT);
    }

    @Override
    public int getActionDuration(String action) {
        // The last shot fires on tick 13, so the final five of the 18 ticks fire nothing.
        return 18;
    }

    @Override
    public int getActionCooldown(String action) {
        return 40;
    }

    @Override
    public double getCombatHoldDistance() {
        return 10.0D;
    }

    @Override
    public double getCombatRetreatDistance() {
        return 5.0D;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        LOGGER.debug("Mechanical drone shoot started entity={} target={} owned={}",
                this.m_19879_(), target.m_19879_(), this.isOwnedDrone());
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Each tick matches at most one entry, so exactly one laser is fired on each listed tick.
        for (int shotTick : SHOT_TICKS) {
            if (actionTick == shotTick) {
                MechProjectile laser = this.launchCyanLaser(target, WeaponMount.DRONE_GUN,
                        WeaponMount.DRONE_GUN.muzzle(), target.m_20191_().m_82399_(), LASER_SPEED,
                        (float) this.m_21133_(Attributes.f_22281_));
                // An owned drone's shots use the reinforced bullet damage type, which skips the
                // hurt cooldown.
                if (this.isOwnedDrone()) {
                    laser.setBypassHurtCooldown(true);
                    laser.setReinforcedBulletDamage(true);
                }
            }
        }
    }
}
