/*
 * Resolves each mob's geometry, texture and animation files from one id, then poses bones by hand
 * on each animation frame, on top of the keyframed animation. setCustomAnimations picks one branch
 * by the entity's runtime type. The saucer spins its rings and shows, hides and aims each weapon's
 * bones. The tank, drones, heavy mech and flame crawler go through aimWeapon, and the prism
 * sentinel tilts its body and aims its lens only while performing an action. aimWeapon picks an
 * aim point, builds a model-to-world matrix through the yaw bone's ancestors with applyParentPose,
 * and lets WeaponMount turn that point into yaw and pitch.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.AnimatedHostileMob;
import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.WeaponMount;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model wrapper shared by every animated mechanical mob. The {@code ids} are
 * resource names shared 1:1 by geo/, textures/entity/ and animations/ for each mob.
 */
public final class MechModel<T extends AnimatedHostileMob & GeoAnimatable> extends GeoModel<T> {
    /**
     * Built once in the constructor and returned for every entity; only the spider texture is ever
     * swapped per call.
     */
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * For example, id "mechanical_spider" gives geo/mechanical_spider.geo.json,
     * textures/entity/mechanical_spider.png and animations/mechanical_spider.animation.json, all
     * in the mechafauna namespace.
     */
    public MechModel(String id) {
        this.model = new ResourceLocation("mechafauna", "geo/" + id + ".geo.json");
        this.texture = new ResourceLocation("mechafauna", "textures/entity/" + id + ".png");
        this.animation = new ResourceLocation("mechafauna", "animations/" + id + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(T entity) {
        return this.model;
    }

    @Override
    public ResourceLocation getTextureResource(T entity) {
        // When the spider's m_21224_() is true, a new overload texture location is built on each
        // call instead of the cached one; every other entity keeps the cached texture.
        if (entity instanceof MechanicalSpider spider && spider.m_21224_()) {
            return new ResourceLocation("mechafauna", "textures/entity/mechanical_spider_overload.png");
        }
        return this.texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T entity) {
        return this.animation;
    }

    @Override
    public void setCustomAnimations(T entity, long instanceId, AnimationState<T> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        float partialTick = animationState.getPartialTick();
        if (entity instanceof FlyingSaucerBoss saucer) {
            getBone("core_rings").ifPresent(bone -> {
                // Ring yaw grows linearly with f_19797_ plus partialTick at 0.025 radians per
                // unit, so at 100 the rings sit at 2.5 radians.
                bone.updateRotation(0.0F, (saucer.f_19797_ + partialTick) * 0.025F, 0.0F);
                bone.resetStateChanges();
            });
            for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
                boolean destroyed = saucer.isWeaponDestroyed(weapon.ordinal());
                getBone(weapon.yawBone()).ifPresent(bone -> {
                    // A destroyed weapon hides its yaw bone and every child, so the whole turret
                    // disappears, though it is still rotated below.
                    bone.setHidden(destroyed);
                    bone.setChildrenHidden(destroyed);
                    bone.updateRotation(0.0F, (float) Math.toRadians(saucer.getWeaponYawDegrees(weapon)), 0.0F);
                    bone.resetStateChanges();
                });
                getBone(weapon.pitchBone()).ifPresent(bone -> {
                    // Saucer weapons pitch about Z, while aimWeapon pitches about X.
                    bone.updateRotation(0.0F, 0.0F, (float) Math.toRadians(saucer.getWeaponPitchDegrees(weapon)));
                    bone.resetStateChanges();
                });
                // A null barrel bone means the weapon has no spinning barrel, so no lookup is
                // made.
                if (weapon.barrelBone() != null) {
                    getBone(weapon.barrelBone()).ifPresent(bone -> {
                        // setRotX replaces the barrel's rotation outright, turning 0.48 radians
                        // per unit of elapsed time.
                        bone.setRotX((saucer.f_19797_ + partialTick) * 0.48F);
                        bone.resetStateChanges();
                    });
                }
            }
        } else if (entity instanceof MechanicalTank tank) {
            // The tank's aim override, when present, replaces the target lookup.
            aimWeapon(entity, WeaponMount.TANK_CANNON, partialTick, tank.getCannonAimOverride(partialTick).orElse(null));
        } else if (entity instanceof MilitaryDrone) {
            // MilitaryDrone is tested before MechanicalDrone, so an entity matching both only
            // takes this branch.
            aimWeapon(entity, WeaponMount.MILITARY_DRONE_GUN, partialTick);
            getBone("gun_spin").ifPresent(bone -> {
                // The spin is added to the bone's rest Z rotation, so it turns about its modelled
                // orientation rather than from zero.
                bone.setRotZ(bone.getInitialSnapshot().getRotZ() + (entity.f_19797_ + partialTick) * 0.45F);
                bone.resetStateChanges();
            });
        } else if (entity instanceof MechanicalDrone) {
            aimWeapon(entity, WeaponMount.DRONE_GUN, partialTick);
        } else if (entity instanceof HeavyMech mech) {
            // The gun always tracks the look-up result; the missiles receive the override
            // directly, and a null override falls back to the same lookup.
            aimWeapon(entity, WeaponMount.MECH_GUN, partialTick);
            // Override takes priority over the target lookup.
            aimWeapon(entity, WeaponMount.MECH_MISSILES, partialTick, mech.getMissileAimOverride(partialTick));
        } else if (entity instanceof FlameCrawler) {
            aimWeapon(entity, WeaponMount.FLAME_CRAWLER, partialTick);
        } else if (entity instanceof PrismSentinel prism && prism.isPerformingAction()) {
            getBone("body").ifPresent(bone -> {
                // Tilt is added to the bone's current X rotation, so it layers over whatever the
                // animation already set.
                bone.updateRotation(bone.getRotX() + prism.getBodyTiltRadians(partialTick), bone.getRotY(), bone.getRotZ());
                bone.resetStateChanges();
            });
            // The lens aim comes from the entity itself, not from aimWeapon's target lookup.
            WeaponMount.Aim aim = prism.getLaserAim(partialTick);
            getBone("lens_yaw").ifPresent(bone -> {
                bone.updateRotation(0.0F, aim.yaw(), 0.0F);
                bone.resetStateChanges();
            });
            getBone("lens_pitch").ifPresent(bone -> {
                bone.updateRotation(aim.pitch(), 0.0F, 0.0F);
                bone.resetStateChanges();
            });
        }
    }

    /** Aims the mount's bones without an aim override. */
    private void aimWeapon(T entity, WeaponMount mount, float partialTick) {
        aimWeapon(entity, mount, partialTick, null);
    }

    /**
     * Aims the mount's yaw/pitch bones. The override wins over any look/target lookup;
     * with nothing to track the pose is reset (the tank keeps its yaw and only resets its pitch).
     */
    private void aimWeapon(T entity, WeaponMount mount, float partialTick, Vec3 aimOverride) {
        // If either bone is missing, the model is left as animated and nothing is reset.
        GeoBone yawBone = getBone(mount.yawBone()).orElse(null);
        GeoBone pitchBone = getBone(mount.pitchBone()).orElse(null);
        if (yawBone == null || pitchBone == null) {
            return;
        }

        Vec3 targetCenter = aimOverride;
        // With no override, a player-controlled owned drone aims at a point 48 times
        // pilot.m_20154_() beyond pilot.m_146892_().
        if (targetCenter == null && entity instanceof MechanicalDrone drone && drone.isOwnedDrone() && drone.m_6688_() instanceof Player pilot) {
            Vec3 from = pilot.m_146892_();
            targetCenter = from.m_82549_(pilot.m_20154_().m_82490_(48.0));
        } else if (targetCenter == null) {
            LivingEntity target = entity.getCombatTarget();
            if (target != null) {
                // Aims at the target's interpolated position raised by half of m_20206_(); a value
                // of 2.0 gives a point 1.0 above it.
                targetCenter = target.m_20318_(partialTick).m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            }
        }

        if (targetCenter == null) {
            if (!(entity instanceof MechanicalTank)) {
                yawBone.setRotY(yawBone.getInitialSnapshot().getRotY());
            }
            // Pitch returns to its rest value in every type, including the tank.
            pitchBone.setRotX(pitchBone.getInitialSnapshot().getRotX());
        } else {
            // Body yaw is interpolated between f_20884_ and f_20883_ by partialTick, so the aim
            // matches the rendered body.
            float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
            Matrix4d parentToWorld = WeaponMount.modelToWorld(entity.m_20318_(partialTick), bodyYaw, entity.getModelScale());
            // The transform chains entity position, yaw and scale, then each ancestor root first,
            // then the yaw bone's own position. The yaw bone's own rotation is left out, so the
            // aim is measured in the frame it rotates within.
            applyParentPose(parentToWorld, yawBone.getParent());
            parentToWorld.translate(-yawBone.getPosX(), yawBone.getPosY(), yawBone.getPosZ());
            WeaponMount.Aim aim = mount.aim(parentToWorld, targetCenter);

            // Both calls zero the other two axes, so each bone holds only its aim angle.
            yawBone.updateRotation(0.0F, aim.yaw(), 0.0F);
            pitchBone.updateRotation(aim.pitch(), 0.0F, 0.0F);
        }
        // Runs on both the reset and aimed paths.
        yawBone.resetStateChanges();
        pitchBone.resetStateChanges();
    }

    /**
     * Applies the pose of a bone and all its ancestors to the matrix, root first:
     * position, pivot, Z/Y/X rotation and scale of each bone.
     */
    private void applyParentPose(Matrix4d matrix, GeoBone bone) {
        // A null parent ends the recursion at the root bone.
        if (bone == null) {
            return;
        }
        // Recursing first puts the outermost ancestor's transform on the matrix before its
        // children's.
        applyParentPose(matrix, bone.getParent());

        // X position is negated, as in aimWeapon. Translating to the pivot and back afterwards
        // makes rotation and scale act about the pivot.
        matrix.translate(-bone.getPosX(), bone.getPosY(), bone.getPosZ())
                .translate(bone.getPivotX(), bone.getPivotY(), bone.getPivotZ())
                .rotateZ(bone.getRotZ())
                .rotateY(bone.getRotY())
                .rotateX(bone.getRotX())
                .scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ())
                .translate(-bone.getPivotX(), -bone.getPivotY(), -bone.getPivotZ());
    }
}
