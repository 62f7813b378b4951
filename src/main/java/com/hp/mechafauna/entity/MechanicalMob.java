/*
 * Gives every mech the same weapon helpers. Three launch helpers differ only in the flags and aim
 * point they pass to one private launch. That method places a projectile at the posed muzzle and
 * fires it along the line from the muzzle to the aim point. The muzzle position comes from the
 * base class's action state (active action, its animation and action tick), the body yaw and the
 * model scale, so it matches the model as posed at that tick. damageNearby handles area melee: it
 * queries a box around the mob, filters candidates through canHitNearby, trims the box to a
 * circle, then applies damage and knockback to each victim.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.slf4j.Logger;

/**
 * Mech with model-mounted weapons: projectiles leave from the muzzle as the model poses it, and
 * melee actions hit everything around the mob.
 */
public abstract class MechanicalMob extends AnimatedHostileMob {
    private static final Logger LOGGER = LogUtils.getLogger();

    protected MechanicalMob(EntityType<? extends MechanicalMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * A MechProjectile from the mount's muzzle, aimed at the target's box centre.
     */
    protected MechProjectile launchProjectile(LivingEntity target, WeaponMount mount, Vec3 muzzlePoint,
            boolean missile, boolean laserTracer, double speed, float impactDamage) {
        // Missiles and plain tracers both come through here. prismLaser is always false on this
        // path, so only launchPrismLaser can set it.
        return this.launch(target, mount, muzzlePoint, target.m_20191_().m_82399_(), missile, laserTracer, false,
                speed, impactDamage);
    }

    /**
     * A cyan laser tracer from the mount's muzzle toward aimPoint. The mount itself stays aimed at
     * the target's box centre, as the model draws it.
     */
    protected MechProjectile launchCyanLaser(LivingEntity target, WeaponMount mount, Vec3 muzzlePoint, Vec3 aimPoint,
            double speed, float damage) {
        return this.launch(target, mount, muzzlePoint, aimPoint, false, true, false, speed, damage);
    }

    /**
     * A prism laser tracer from the mount's muzzle toward the target's box centre.
     */
    protected MechProjectile launchPrismLaser(LivingEntity target, WeaponMount mount, Vec3 muzzlePoint, double speed,
            float damage) {
        return this.launch(target, mount, muzzlePoint, target.m_20191_().m_82399_(), false, true, true, speed, damage);
    }

    private MechProjectile launch(LivingEntity target, WeaponMount mount, Vec3 muzzlePoint, Vec3 aimPoint,
            boolean missile, boolean laserTracer, boolean prismLaser, double speed, float impactDamage) {
        // The muzzle is always posed toward the target's centre, not toward aimPoint, so a cyan
        // laser steered elsewhere still leaves from the same barrel position.
        Vec3 muzzle = this.weaponMuzzle(mount, muzzlePoint, target.m_20191_().m_82399_());
        MechProjectile projectile = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), this.m_9236_(), this,
                missile, laserTracer, prismLaser, impactDamage);
        // The projectile is placed before it is shot, so it starts at the muzzle, and the
        // direction below is measured from that same point.
        projectile.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        // The direction runs from the muzzle rather than from the mob, so the shot follows the
        // drawn barrel.
        Vec3 direction = aimPoint.m_82546_(muzzle);
        projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, (float) speed, 0.0F);
        // The projectile is added to the level last, once it is already placed and moving. It is
        // returned so callers can set more on it, as the drone does with the hurt cooldown.
        this.m_9236_().m_7967_(projectile);
        return projectile;
    }

    /**
     * World position of a model-space muzzle point when the mount aims at aimPoint: the model of
     * this type, posed by the running action's animation at actionTick / 20 seconds.
     */
    private Vec3 weaponMuzzle(WeaponMount mount, Vec3 muzzlePoint, Vec3 aimPoint) {
        String action = this.getActiveAction();
        // With no action running, the animation stays null and is passed on as null.
        String animation = action == null ? null : this.getActionAnimations().get(action);
        // Action ticks are game ticks, 20 per second: tick 10 samples the animation at 0.5 s.
        double seconds = this.getActionTick() / 20.0D;
        // The pose is looked up by the registry path of the entity's own type, so each subclass
        // uses its own model.
        WeaponPose pose = WeaponPose.forModel(EntityType.m_20613_(this.m_6095_()).m_135815_());
        Matrix4d parent = pose.parentTransform(mount,
                WeaponMount.modelToWorld(this.m_20182_(), this.f_20883_, this.getModelScale()), animation, seconds);
        // The mount is aimed inside the posed parent frame first, then the posed muzzle point is
        // carried through that aimed transform into world space.
        return mount.aim(parent, aimPoint).muzzle(pose.muzzle(mount, muzzlePoint, animation, seconds));
    }

    /**
     * Mob-attack damage and knockback to every living entity within the horizontal radius, except
     * this mob, dead entities, mechs that isIgnoredByOtherMechs accepts, and allies.
     */
    protected void damageNearby(double radius, float damage, double knockback) {
        int hits = 0;
        for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 1.0D, radius), this::canHitNearby)) {
            double dx = victim.m_20185_() - this.m_20185_();
            double dz = victim.m_20189_() - this.m_20189_();
            // The box is square; this trims it to a circle.
            if (dx * dx + dz * dz <= radius * radius
                    && victim.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                // Knockback is given the victim-to-mob offset. It runs only when the damage call
                // returned true, so a victim that took no damage is neither pushed nor counted.
                victim.m_147240_(knockback, -dx, -dz);
                hits++;
            }
        }
        LOGGER.debug("Mech area hit entity={} radius={} damage={} knockback={} hits={}",
                this.m_19879_(), radius, damage, knockback, hits);
    }

    private boolean canHitNearby(LivingEntity victim) {
        // This filter runs inside the level query, before the circle test, so excluded entities
        // are never hurt or counted.
        return victim != this && victim.m_6084_()
                && !AnimatedHostileMob.isIgnoredByOtherMechs(victim) && !this.m_7307_(victim);
    }
}
