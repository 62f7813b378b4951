/*
 * Describes a turret as two bones and computes the yaw and pitch that point its barrel at a world
 * target. Positions are given in geo-file coordinates through point, which mirrors X into model
 * space. modelToWorld builds the root frame, and the caller extends it to the yaw bone's parent
 * (see WeaponPose.parentTransform). aim then takes the target into that frame, solves yaw from
 * above and pitch in the turned bone's Y-Z plane, and rebuilds the full matrix so muzzle points
 * can be taken to the world. Every method is a pure function of its arguments; the record and its
 * constants are immutable.
 */
package com.hp.mechafauna.entity;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Vector3d;

/**
 * A turret in a GeckoLib model: a yaw bone, the pitch bone below it, their pivots and the default
 * muzzle point, all in model space (pixels, X mirrored as GeckoLib bakes the geo file). The pivots
 * here repeat the pivots of the bones in geo/&lt;id&gt;.geo.json.
 */
public record WeaponMount(String yawBone, String pitchBone, Vec3 yawPivot, Vec3 pitchPivot, Vec3 muzzle) {
    /**
     * Each constant is written in geo-file numbers and passed through point, so a geo pivot of x =
     * -21 is stored as 21. Both mech mounts follow this rule.
     */
    public static final WeaponMount TANK_CANNON = new WeaponMount("turret", "cannon",
            point(0.0D, 15.0D, 1.0D), point(0.0D, 17.0D, -2.0D), point(0.0D, 17.0D, -20.0D));
    public static final WeaponMount MECH_GUN = new WeaponMount("machine_gun_yaw", "machine_gun_pitch",
            point(-21.0D, 40.0D, -2.0D), point(-21.0D, 38.3D, -6.0D), point(-21.0D, 38.3D, -22.0D));
    public static final WeaponMount MECH_MISSILES = new WeaponMount("missile_pod_yaw", "missile_pod_pitch",
            point(21.0D, 36.0D, 2.0D), point(21.0D, 38.5D, 0.0D), point(21.0D, 38.5D, -10.8D));
    public static final WeaponMount DRONE_GUN = new WeaponMount("gun_yaw", "gun_pitch",
            point(0.0D, 7.0D, -5.0D), point(0.0D, 5.0D, -6.0D), point(0.0D, 5.0D, -18.0D));
    public static final WeaponMount MILITARY_DRONE_GUN = new WeaponMount("gun_yaw", "gun_pitch",
            point(0.0D, 7.0D, -5.0D), point(0.0D, 5.0D, -7.0D), point(0.0D, 5.0D, -21.0D));
    public static final WeaponMount FLAME_CRAWLER = new WeaponMount("flamer_yaw", "flamer_pitch",
            point(0.0D, 23.0D, -8.0D), point(0.0D, 25.0D, -11.0D), point(0.0D, 25.0D, -27.0D));
    public static final WeaponMount PRISM_LENS = new WeaponMount("lens_yaw", "lens_pitch",
            point(0.0D, 19.0D, 0.0D), point(0.0D, 19.0D, 0.0D), point(0.0D, 19.0D, -5.0D));

    /**
     * A point given in Blockbench coordinates (as written in the geo files, front toward -Z),
     * returned in model space: X is negated as GeckoLib negates bone pivots.
     */
    public static Vec3 point(double x, double y, double z) {
        return new Vec3(-x, y, z);
    }

    /**
     * Model space to world: move to the position, turn by 180 - bodyYaw degrees about Y as
     * GeckoLib turns a living entity, then scale pixels to blocks (scale / 16).
     */
    public static Matrix4d modelToWorld(Vec3 position, float bodyYaw, double scale) {
        // With a scale of 1, one pixel is 1/16 of a block; with a scale of 2, it is 1/8.
        double blocks = scale / 16.0D;
        return new Matrix4d()
                .translate(position.f_82479_, position.f_82480_, position.f_82481_)
                .rotateY(Math.toRadians(180.0F - bodyYaw))
                .scale(blocks, blocks, blocks);
    }

    public static Vec3 transform(Matrix4d matrix, Vec3 point) {
        Vector3d result = matrix.transformPosition(new Vector3d(point.f_82479_, point.f_82480_, point.f_82481_));
        return new Vec3(result.x, result.y, result.z);
    }

    /**
     * The yaw (bone Y rotation) and pitch (bone X rotation), in radians, that point the line from
     * the pitch pivot through the muzzle at the target. The parent matrix is the frame the yaw
     * bone turns in, as MechModel.aimWeapon and WeaponPose.parentTransform build it.
     */
    public Aim aim(Matrix4d parentToWorld, Vec3 target) {
        // The target is inverted into the yaw bone's parent frame. The matrix is copied first
        // because JOML's invert changes the matrix it is called on, and the caller's matrix must
        // stay as it was.
        Vec3 local = transform(new Matrix4d(parentToWorld).invert(), target);
        // The barrel runs from the pitch pivot to the default muzzle. For TANK_CANNON it is (0, 0,
        // -18), pointing straight toward -Z.
        Vec3 barrel = this.muzzle.m_82546_(this.pitchPivot);
        double yaw = yawToward(local, this.yawPivot, this.pitchPivot, barrel);
        // The yaw found above is undone first, so the pitch is measured in the yaw bone's own
        // unturned frame, where only the X rotation is left to find.
        Vec3 toTarget = unturn(local, this.yawPivot, yaw).m_82546_(this.pitchPivot);
        // Pitch is the target's angle in the Y-Z plane minus the barrel's own angle there. For
        // TANK_CANNON the barrel gives atan2(-18, 0) = -π/2. A target level and straight ahead
        // gives the same angle, so the pitch is 0.
        double pitch = wrapRadians(Math.atan2(toTarget.f_82481_, toTarget.f_82480_)
                - Math.atan2(barrel.f_82481_, barrel.f_82480_));
        // The yaw pivot sandwich and then the pitch pivot sandwich repeat how the bones nest. A
        // point of the pitch bone therefore gets the pitch rotation first and the yaw rotation
        // second.
        Matrix4d aimed = new Matrix4d(parentToWorld)
                .translate(this.yawPivot.f_82479_, this.yawPivot.f_82480_, this.yawPivot.f_82481_)
                .rotateY(yaw)
                .translate(-this.yawPivot.f_82479_, -this.yawPivot.f_82480_, -this.yawPivot.f_82481_)
                .translate(this.pitchPivot.f_82479_, this.pitchPivot.f_82480_, this.pitchPivot.f_82481_)
                .rotateX(pitch)
                .translate(-this.pitchPivot.f_82479_, -this.pitchPivot.f_82480_, -this.pitchPivot.f_82481_);
        return new Aim((float) yaw, (float) pitch, aimed);
    }

    /**
     * The Y rotation about the yaw pivot that puts the target on the barrel's line seen from above.
     * The line passes through the pitch pivot, which may sit beside the yaw axis; the offset is
     * taken out with asin(offset / distance).
     */
    static double yawToward(Vec3 local, Vec3 yawPivot, Vec3 pitchPivot, Vec3 barrel) {
        double targetX = local.f_82479_ - yawPivot.f_82479_;
        double targetZ = local.f_82481_ - yawPivot.f_82481_;
        double distance = Math.sqrt(targetX * targetX + targetZ * targetZ);
        double length = Math.sqrt(barrel.f_82479_ * barrel.f_82479_ + barrel.f_82481_ * barrel.f_82481_);
        // Both degenerate cases give a yaw of 0 instead of dividing by zero: a target directly
        // above or below the yaw pivot, or a barrel with no horizontal length.
        if (distance < 1.0E-6D || length < 1.0E-6D) {
            return 0.0D;
        }
        double alongX = barrel.f_82479_ / length;
        double alongZ = barrel.f_82481_ / length;
        // This is the 2D cross product of the pivot-to-pivot offset with the barrel's unit
        // direction. It gives the signed sideways distance of the barrel line from the yaw axis.
        // For MECH_GUN both pivots share X and the barrel runs along Z, so the offset is 0.
        double offset = (pitchPivot.f_82479_ - yawPivot.f_82479_) * alongZ - (pitchPivot.f_82481_ - yawPivot.f_82481_) * alongX;
        // The clamp stops asin from returning NaN when the target is closer to the yaw axis than
        // the sideways offset of the barrel line.
        double heading = Math.atan2(targetX, targetZ) - Math.asin(Math.max(-1.0D, Math.min(1.0D, offset / distance)));
        // The barrel's own heading is subtracted. A target straight ahead along -Z gives atan2(0,
        // -d) = π, and the barrel gives atan2(0, -1) = π, so the yaw is 0.
        return wrapRadians(heading - Math.atan2(alongX, alongZ));
    }

    /** The point turned back by -yaw about the yaw pivot, into the frame of the unturned bone. */
    static Vec3 unturn(Vec3 local, Vec3 yawPivot, double yaw) {
        return transform(new Matrix4d()
                .translate(yawPivot.f_82479_, yawPivot.f_82480_, yawPivot.f_82481_)
                .rotateY(-yaw)
                .translate(-yawPivot.f_82479_, -yawPivot.f_82480_, -yawPivot.f_82481_), local);
    }

    static double wrapRadians(double angle) {
        // The angle is wrapped into [-π, π]. For example, 3π/2 becomes -π/2.
        return Math.IEEEremainder(angle, Math.PI * 2.0D);
    }

    /**
     * An aim: the bone rotations and the matrix that takes a point of the pitch bone (model space)
     * to the world under them.
     */
    public record Aim(float yaw, float pitch, Matrix4d transform) {
        /**
         * Pass a point of the pitch bone, such as the mount's muzzle or a point returned by
         * WeaponPose.muzzle, to get its world position under this aim.
         */
        public Vec3 muzzle(Vec3 point) {
            return WeaponMount.transform(this.transform, point);
        }
    }
}
