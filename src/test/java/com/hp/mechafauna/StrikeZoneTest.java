/*
 * Checks, through TestWorld, when strike zones appear, how they change the m_21223_ value of
 * players inside them and when they are removed. The first test lets a spawned HeavyMech run until
 * any MechStrikeZone exists, then expects five zones, a player reading of 8 after 40 more ticks,
 * and no zones 40 ticks after that. The second spawns two zones directly with MechStrikeZone.spawn
 * and then checks tick by tick which players change, whether the edge player is pushed along +x,
 * and when each zone goes.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StrikeZoneTest {
    @Test
    void barrageZonesHitThePlayerAndVanish() {
        TestWorld w = new TestWorld();
        ServerPlayer player = w.player(0, 0, 0);
        w.spawn(ModEntities.HEAVY_MECH.get(), 20, 0, 0);
        // Ticks one at a time so the loop stops on the first tick any zone exists; the 300 cap
        // stops a mech that never fires from looping forever, and the assertion below then fails
        // with 0.
        for (int i = 0; i < 300 && w.count(MechStrikeZone.class) == 0; i++) {
            w.tick(1);
        }
        assertEquals(5, w.count(MechStrikeZone.class));
        w.tick(40);
        assertEquals(8, player.m_21223_(), 1e-4);
        w.tick(40);
        assertEquals(0, w.count(MechStrikeZone.class));
    }

    @Test
    void snapFalloffKnockbackFiltersMinimumDelayAndRemoval() {
        TestWorld w = new TestWorld();
        ServerPlayer owner = w.player(0, 0, -2);
        ServerPlayer centre = w.player(0, 0, 0);
        ServerPlayer edge = w.player(3, 0, 0);
        ServerPlayer corner = w.player(3.5, 0, 3.5);
        // The owner at z -2 and the mech at x -2 are each 2 blocks from the first zone's centre,
        // nearer than the edge player at 3 blocks.
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), -2, 0, 0);
        mech.m_21557_(true);
        // The first zone is asked for at y 3 and the second at y 20, far from every player; the
        // height check below expects 0.0 and 20.0, so spawn moved only the first zone down.
        MechStrikeZone.spawn(owner, new Vec3(0, 3, 0), MechStrikeZone.STYLE_ORBITAL, 5, 4, 10, 0.5);
        MechStrikeZone.spawn(owner, new Vec3(50, 20, 50), MechStrikeZone.STYLE_MORTAR, 30, 4, 10, 0.5);
        List<Double> heights = new ArrayList<>();
        for (Entity e : w.level.m_8583_()) {
            if (e instanceof MechStrikeZone) {
                heights.add(e.m_20186_());
            }
        }
        assertEquals(List.of(0.0, 20.0), heights);
        // The centre player still reads 20 after 7 ticks and 10 after the 8th, so the first zone
        // acts on its eighth tick and not before.
        w.tick(7);
        assertEquals(20, centre.m_21223_(), 1e-4);
        w.tick(1);
        assertEquals(10, centre.m_21223_(), 1e-4);
        // The edge player, 3 blocks out, drops by 7 where the centre drops by 10; the corner
        // player, sqrt(3.5² + 3.5²) ≈ 4.95 blocks out, is untouched.
        assertEquals(13, edge.m_21223_(), 1e-4);
        // f_82479_ is the x part, as at.f_82479_ feeds m_7678_'s x in WeaponMountTest; above 0
        // means a push away from the zone centre at x 0.
        assertTrue(edge.m_20184_().f_82479_ > 0);
        assertEquals(20, corner.m_21223_(), 1e-4);
        // The owner is 2 blocks from the centre, nearer than the edge player who was hit, yet
        // still reads 20.
        assertEquals(20, owner.m_21223_(), 1e-4);
        assertEquals(180, mech.m_21223_(), 1e-4);
        // 22 ticks in all still leave both zones; the 23rd removes exactly one, so the two zones,
        // spawned with different arguments, end on different ticks.
        w.tick(14);
        assertEquals(2, w.count(MechStrikeZone.class));
        w.tick(1);
        assertEquals(1, w.count(MechStrikeZone.class));
    }
}
