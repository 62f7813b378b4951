/*
 * Solves and applies the two-bone aim of a rim weapon. aim turns a target into yaw and pitch
 * angles, and transform rebuilds the matrix those angles produce, so the same pair can pose the
 * barrel and place its muzzle.
 */
package com.hp.mechafauna.entity;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

/**
 * Aim of the saucer's rim weapons, in degrees: the yaw bone turns about Y and the pitch bone
 * about Z (MechModel poses them so), so a barrel lies along X at rest and pitches up and down in
 * its own vertical plane.
 */
public record RadialWeaponAim(float yawDegrees, float pitchDegrees) {
    /**
     * The yaw and pitch that point the line from the pitch pivot through the muzzle pivot at the
     * target. All pivots are in model space; the parent is the frame the yaw bone turns in.
     */
    public static RadialWeaponAim aim(Matrix4d parent, Vec3 yawPivot, Vec3 pitchPivot, Vec3 muzzlePivot, Vec3 target) {
        // Inverting a copy leaves the caller's matrix unchanged and moves the target into the
        // frame the yaw bone turns in.
        Vec3 local = WeaponMount.transform(new Matrix4d(parent).invert(), target);
        Vec3 barrel = muzzlePivot.m_82546_(pitchPivot);
        double yaw = WeaponMount.yawToward(local, yawPivot, pitchPivot, barrel);
        // Undoing the solved yaw about its pivot puts the target in the barrel's vertical plane,
        // so pitch becomes a 2D angle in X and Y.
        Vec3 toTarget = WeaponMount.unturn(local, yawPivot, yaw).m_82546_(pitchPivot);
        // Pitch is the target's elevation minus the barrel's rest elevation, wrapped. For example,
        // a barrel resting 10° up and a target 30° up give 20°.
        double pitch = WeaponMount.wrapRadians(Math.atan2(toTarget.f_82480_, toTarget.f_82479_)
                - Math.atan2(barrel.f_82480_, barrel.f_82479_));
        return new RadialWeaponAim((float) Math.toDegrees(yaw), (float) Math.toDegrees(pitch));
    }

    /** A new matrix: the parent, then the yaw about the yaw pivot and the pitch about the pitch pivot. */
    public static Matrix4d transform(Matrix4d parent, Vec3 yawPivot, Vec3 pitchPivot, float yawDegrees, float pitchDegrees) {
        // Yaw sits outside pitch, so the pitch pivot turns with the yaw bone, matching the way aim
        // undoes yaw before it solves pitch.
        return new Matrix4d(parent)
                .translate(yawPivot.f_82479_, yawPivot.f_82480_, yawPivot.f_82481_)
                .rotateY(Math.toRadians(yawDegrees))
                .translate(-yawPivot.f_82479_, -yawPivot.f_82480_, -yawPivot.f_82481_)
                .translate(pitchPivot.f_82479_, pitchPivot.f_82480_, pitchPivot.f_82481_)
                .rotateZ(Math.toRadians(pitchDegrees))
                .translate(-pitchPivot.f_82479_, -pitchPivot.f_82480_, -pitchPivot.f_82481_);
    }
}
