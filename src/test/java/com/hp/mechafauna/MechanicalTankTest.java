/*
 * Covers the mechanical tank: its railgun, cluster mortar and cannon against a player, the
 * railgun's locked firing line, shields raised at health thresholds, the one-time wolf summon and
 * the spider cap. Each test spawns the tank at the origin through tank and advances the world tick
 * by tick, reading state through getters between ticks. Saved state is checked through
 * TestWorld.reload.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class MechanicalTankTest {
    private static MechanicalTank tank(TestWorld world) {
        return world.spawn(ModEntities.MECHANICAL_TANK.get(), 0, 0, 0);
    }

    @Test
    void tankFightsAPlayerWithRailgunMortarAndCannon() {
        TestWorld world = new TestWorld();
        MechanicalTank tank = tank(world);
        ServerPlayer player = world.player(10, 0, 0);
        // The player is raised to 1000 so that 200 ticks of fire cannot end the fight before all
        // three attacks appear.
        player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        player.m_21153_(1000);
        Set<String> actions = new HashSet<>();
        long zones = 0;
        boolean shell = false;
        for (int i = 0; i < 200; i++) {
            world.tick(1);
            actions.add(tank.getActiveAction());
            // The peak count must be exactly 6, so a mortar volley puts down 6 zones at once.
            zones = Math.max(zones, world.count(MechStrikeZone.class));
            shell |= world.count(MechProjectile.class) > 0;
        }
        assertTrue(actions.containsAll(Set.of(MechanicalTank.RAILGUN, MechanicalTank.CLUSTER_MORTAR, "fire")), actions.toString());
        assertEquals(6, zones);
        assertTrue(shell);
        assertTrue(player.m_21223_() <= 1000 - 15, "hp " + player.m_21223_());
    }

    @Test
    void railgunBeamStaysOnTheLockedLineAndHitsWhatIsBehind() {
        TestWorld world = new TestWorld();
        MechanicalTank tank = tank(world);
        ServerPlayer target = world.player(10, 0, 0);
        ServerPlayer behind = world.player(13, 0, 0);
        // Waits until the skill tick passes RAIL_LOCK_TICK, the point where the line is fixed.
        for (int i = 0; i < 200 && tank.getSkillTick() <= MechanicalTank.RAIL_LOCK_TICK; i++) {
            world.tick(1);
        }
        assertEquals(MechanicalTank.RAILGUN, tank.getActiveAction());
        // Moving the target 4 blocks sideways after the lock must not pull the beam along: the
        // target keeps more than 5 health, while the player behind on the old line at x 13 is left
        // at exactly 5, 15 below the 20 that players start with in these tests.
        target.m_6034_(10, 0, 4);
        world.tick(MechanicalTank.RAIL_FIRE_TICK - MechanicalTank.RAIL_LOCK_TICK);
        assertTrue(target.m_21223_() > 5.0F, "moved target hit by the 15-damage beam");
        assertEquals(5.0F, behind.m_21223_());
    }

    @Test
    void shieldsReduceDamageBurstAndRaiseAtMostTwice() {
        TestWorld world = new TestWorld();
        MechanicalTank tank = tank(world);
        // At 52 health the first shield goes up, and a 10-point hit then costs only 4 (52 to 48).
        tank.m_21153_(52.0F);
        world.tick(1);
        assertTrue(tank.isShielded());
        tank.m_6469_(tank.m_269291_().m_269264_(), 10.0F);
        assertEquals(48.0F, tank.m_21223_(), 1.0E-3F);
        // Dropping to 20 crosses the second threshold while the first shield is still up; the loop
        // stops one tick before that shield ends.
        tank.m_21153_(20.0F);
        while (tank.getShieldTicks() > 1) {
            world.tick(1);
        }
        ServerPlayer player = world.player(3, 0, 0);
        world.tick(1);
        assertFalse(tank.isShielded());
        // The shield ends with a burst that hurts the player 3 blocks away by 9, and the second
        // shield rises on the following tick.
        assertEquals(20.0F - 9.0F, player.m_21223_(), 1.0E-3F);
        world.tick(1);
        assertTrue(tank.isShielded(), "second threshold crossed during the first shield");

        TestWorld other = new TestWorld();
        MechanicalTank low = tank(other);
        // Crossing both thresholds in one step raises a single shield, and nothing follows once it
        // ends.
        low.m_21153_(20.0F);
        other.tick(1);
        assertTrue(low.isShielded());
        other.tick(low.getShieldTicks() + 1);
        assertFalse(low.isShielded(), "both thresholds at once raise a single shield");
    }

    @Test
    void wolvesComeOnceAtHalfHealthAndReloadKeepsSummonAndShieldState() {
        TestWorld world = new TestWorld();
        MechanicalTank tank = tank(world);
        // The wolves come at 52 health; dropping to 40 later brings no more.
        tank.m_21153_(52.0F);
        world.tick(1);
        assertEquals(2, world.count(MechanicalWolf.class));
        tank.m_21153_(40.0F);
        world.tick(20);
        assertEquals(2, world.count(MechanicalWolf.class));
        // The copy keeps the remaining shield ticks and the first stage, so at 40 health it raises
        // no second shield.
        MechanicalTank copy = world.reload(tank);
        assertEquals(tank.getShieldTicks(), copy.getShieldTicks());
        assertTrue(copy.isShielded());
        world.tick(copy.getShieldTicks() + 2);
        assertFalse(copy.isShielded(), "stage 1 is saved: no second raise above the second ratio");
        assertEquals(2, world.count(MechanicalWolf.class));
    }

    @Test
    void summonedSpidersAreCappedAtThreePerTank() {
        TestWorld world = new TestWorld();
        world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 30, 0, 0); // not the tank's: outside its cap
        tank(world);
        world.tick(450);
        // Four spiders in all: the one spawned at x 30 plus the tank's three.
        assertEquals(4, world.count(MechanicalSpider.class));
    }
}
