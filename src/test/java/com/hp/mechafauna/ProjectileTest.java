/*
 * Tests MechProjectile flight and hits: a shell's blast, lasers passing whatever their owner
 * spares, the hurt-cooldown bypass flags, ignition only on hits that land, a save taken in flight
 * and constant speed until expiry. fire builds a shot with its owner, the laser flag and 2, places
 * it at from, aims it along to minus from with 0.5 (the speed asserted later) and 0.0, and adds it
 * to the level. still applies m_20242_(true), plus m_21557_(true) for mobs, to the targets before
 * they are used.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ProjectileTest {
    private static MechProjectile fire(TestWorld world, LivingEntity owner, boolean laser, Vec3 from, Vec3 to) {
        MechProjectile shot = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), world.level, owner, false, laser, 2);
        shot.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        Vec3 direction = to.m_82546_(from);
        shot.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 0.5F, 0.0F);
        world.level.m_7967_(shot);
        return shot;
    }

    private static <T extends LivingEntity> T still(T entity) {
        entity.m_20242_(true);
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
        }
        return entity;
    }

    private static MechanicalWolf wolf(TestWorld world, double x, double y, double z) {
        return still(world.spawn(ModEntities.MECHANICAL_WOLF.get(), x, y, z));
    }

    @Test
    void aShellExplodesOnHitAndHurtsWhatIsNear() {
        TestWorld world = new TestWorld();
        ServerPlayer shooter = world.player(5, 0, 1.6);
        // The shell starts at x 3.5 and heads for the victim at x 6, while the shooter stands 1.6
        // to the side of the blast.
        MechProjectile shell = fire(world, shooter, false, new Vec3(3.5, 0.6, 0), new Vec3(6, 0.6, 0));
        MechanicalWolf victim = wolf(world, 6, 0, 0);
        MechanicalWolf near = wolf(world, 5, 0, -1.6);
        MechanicalWolf outside = wolf(world, 5, 0, 2.9);
        world.tick(8);
        assertTrue(shell.m_213877_());
        // The wolves start at 30, so the direct hit deals 8; near, 1.6 away, is hurt and pushed
        // further out along z; outside, at 2.9, and the shooter are untouched.
        assertEquals(22.0F, victim.m_21223_(), 0.01F);
        assertTrue(near.m_21223_() < 30.0F && near.m_20189_() < -1.6);
        assertEquals(30.0F, outside.m_21223_());
        assertEquals(20.0F, shooter.m_21223_());
    }

    private static MechanicalWolf laserPast(TestWorld world, LivingEntity owner, double y, double z) {
        // The wolf at x 8 is placed 0.6 below the laser's height so the line from x 1 runs into it
        // behind anything in between.
        MechanicalWolf behind = wolf(world, 8, y - 0.6, z);
        fire(world, owner, true, new Vec3(1, y, z), new Vec3(8, y, z));
        return behind;
    }

    @Test
    void lasersPassWhatTheirOwnerSpares() {
        TestWorld world = new TestWorld();
        world.player(3, 0, 0);
        // A player stands on the first line; the military drone's laser must pass through it.
        MechanicalWolf pastPlayer = laserPast(world, still(world.spawn(ModEntities.MILITARY_DRONE.get(), 0, 0, -9)), 0.6, 0);
        ServerPlayer owner = world.player(3, 0, 15);
        MechanicalDrone drone = still(world.spawn(ModEntities.MECHANICAL_DRONE.get(), 0, 0, 9));
        drone.setOwner(owner.m_20148_());
        // The owned drone's owner stands at x 3 on this line, so the laser must pass its owner.
        MechanicalWolf pastOwner = laserPast(world, drone, 0.6, 15);
        FlyingSaucerBoss saucer = still(world.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), 3, 0, 30));
        // At height 3.6 the line crosses the saucer's parts, which its own laser must also pass.
        MechanicalWolf pastPart = laserPast(world, saucer, 3.6, 30);
        world.tick(20);
        assertTrue(pastPlayer.m_21223_() < 30.0F);
        assertTrue(pastOwner.m_21223_() < 30.0F);
        assertTrue(pastPart.m_21223_() < 30.0F);
    }

    @Test
    void bypassDamageTypesLandTwiceWithinTheHurtCooldown() {
        TestWorld world = new TestWorld();
        ServerPlayer owner = world.player(0, 0, -9);
        MechanicalWolf[] victims = new MechanicalWolf[3];
        // Three lanes of two lasers each: lane 0 has neither flag, lane 1 bypasses the hurt
        // cooldown, and lane 2 adds reinforced bullet damage.
        for (int i = 0; i < 3; i++) {
            victims[i] = wolf(world, 4, 0, i * 4);
            for (int shot = 0; shot < 2; shot++) {
                MechProjectile laser = fire(world, owner, true, new Vec3(2, 0.6, i * 4), new Vec3(4, 0.6, i * 4));
                laser.setBypassHurtCooldown(i > 0);
                laser.setReinforcedBulletDamage(i > 1);
            }
        }
        world.tick(6);
        // Without the bypass only one laser of 2 lands (30 to 28); with it both land (26), and the
        // reinforced flag changes nothing here.
        assertEquals(28.0F, victims[0].m_21223_());
        assertEquals(26.0F, victims[1].m_21223_());
        assertEquals(26.0F, victims[2].m_21223_());
    }

    @Test
    void ignitionFollowsOnlyAHitThatLanded() {
        TestWorld world = new TestWorld();
        ServerPlayer owner = world.player(0, 0, -9);
        MechanicalWolf burning = wolf(world, 4, 0, 0);
        MechanicalWolf refused = wolf(world, 4, 0, 4);
        fire(world, owner, true, new Vec3(2, 0.6, 0), new Vec3(4, 0.6, 0)).setIgniteOnHit(true);
        // In the second lane the plain laser hits first, the cooldown refuses the igniting one,
        // and so that wolf must not burn.
        fire(world, owner, true, new Vec3(2, 0.6, 4), new Vec3(4, 0.6, 4));
        fire(world, owner, true, new Vec3(2, 0.6, 4), new Vec3(4, 0.6, 4)).setIgniteOnHit(true);
        FlyingSaucerBoss saucer = still(world.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 0, 20));
        // This shot at height 3.6 strikes a saucer part, and the fire appears on the saucer.
        fire(world, owner, true, new Vec3(-4, 3.6, 20), new Vec3(0, 3.6, 20)).setIgniteOnHit(true);
        world.tick(6);
        assertTrue(burning.m_6060_());
        assertFalse(refused.m_6060_());
        assertTrue(saucer.m_6060_());
    }

    @Test
    void aLaserReloadedInFlightKeepsItsDamageAndFire() {
        TestWorld world = new TestWorld();
        MechanicalWolf victim = wolf(world, 6, 0, 0);
        MechProjectile laser = fire(world, world.player(0, 0, -9), true, new Vec3(2, 0.6, 0), new Vec3(6, 0.6, 0));
        laser.setIgniteOnHit(true);
        // The reloaded projectile is not kept; the victim taking 2 and burning shows that the
        // damage and ignite flag came through the save.
        world.reload(laser);
        world.tick(10);
        assertEquals(28.0F, victim.m_21223_());
        assertTrue(victim.m_6060_());
    }

    @Test
    void aShotKeepsItsSpeedAndLineUntilItExpires() {
        TestWorld world = new TestWorld();
        MechProjectile laser = fire(world, world.player(0, 0, -9), true, new Vec3(0, 5, 0), new Vec3(1, 5, 0));
        // After 100 ticks the shot still moves at 0.5 and is still at y 5, and it is removed on
        // tick 101.
        world.tick(100);
        assertEquals(0.5, laser.m_20184_().m_82553_(), 1.0E-6);
        assertEquals(5.0, laser.m_20186_(), 1.0E-6);
        assertFalse(laser.m_213877_());
        world.tick(1);
        assertTrue(laser.m_213877_());
    }
}
