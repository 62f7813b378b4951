/*
 * Checks aiming geometry. The first test builds a WeaponMount from yaw and pitch part names and
 * three model-space points, aims it from a parent transform at three targets, and requires the
 * line from the aimed pitch pivot to the aimed muzzle to point straight at each target. The second
 * test spawns a MechanicalTank aimed at a player and moves the player to three places, requiring
 * the cannon muzzle's horizontal direction to match the player's.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.WeaponMount;
import com.hp.mechafauna.registry.ModEntities;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.junit.jupiter.api.Test;

class WeaponMountTest {
    @Test
    void aimPutsTheMuzzleLineOnTheTarget() {
        Matrix4d parent = WeaponMount.modelToWorld(new Vec3(3, 1, -2), 40.0F, 1.5);
        // pitch pivot beside the yaw axis, barrel rising
        WeaponMount mount = new WeaponMount("yaw", "pitch", WeaponMount.point(4, 10, 0),
                WeaponMount.point(9, 12, -2), WeaponMount.point(9, 14, -14));
        for (Vec3 target : List.of(new Vec3(-3.4, 3, 5.7), new Vec3(12, 9, -2), new Vec3(8, -1, -12))) {
            WeaponMount.Aim aim = mount.aim(parent, target);
            // aim.muzzle maps any mount-space point through the aimed transform; here it gives the
            // world position of the pitch pivot, which the barrel line starts from.
            Vec3 pivot = aim.muzzle(mount.pitchPivot());
            Vec3 barrel = aim.muzzle(mount.muzzle()).m_82546_(pivot).m_82541_();
            // Both vectors have unit length, so a dot product of 1 within 1e-9 means the barrel
            // points exactly at the target, not just roughly towards it; the target string names
            // the failing case.
            assertEquals(1.0, barrel.m_82526_(target.m_82546_(pivot).m_82541_()), 1.0E-9, target.toString());
        }
    }

    @Test
    void tankCannonMuzzleFollowsTheTarget() {
        TestWorld world = new TestWorld();
        MechanicalTank tank = world.spawn(ModEntities.MECHANICAL_TANK.get(), 0, 0, 0);
        var player = world.player(0, 0, 0);
        tank.f_20883_ = tank.f_20884_ = 90.0F;
        tank.m_6710_(player);
        // The loop never ticks the world, so getCannonMuzzle has to follow the player's current
        // position without any update step.
        for (Vec3 at : List.of(new Vec3(12, 0, 0), new Vec3(-5, 6, -10), new Vec3(0, 0, 12))) {
            player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
            // m_82542_(1, 0, 1) zeroes y, so only the horizontal direction is compared; because
            // the tank sits at the origin, the muzzle position itself is the direction from the
            // tank.
            Vec3 out = tank.getCannonMuzzle(1.0F).m_82542_(1, 0, 1).m_82541_();
            // A dot product above 0.99 allows about acos(0.99) ≈ 8.1 degrees between the muzzle
            // direction and the player's direction.
            assertTrue(out.m_82526_(at.m_82542_(1, 0, 1).m_82541_()) > 0.99, at.toString());
        }
    }
}
