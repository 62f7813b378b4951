/*
 * Drives the heavy mech's action system: free combat against a player, action choice by distance
 * band and height, scripted stomp, backstep, barrage and rocket charge, and the overload phase
 * with a save round trip. run begins an action with beginAction, or only continues the current one
 * when given null, and then calls tickAction once per tick. reload writes the mech with m_20240_
 * and reads the tag into a new instance of the same type in the same level.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class HeavyMechTest {
    /**
     * When overload is armed, getAvailableActions returns only this list, so tests compare against
     * it to tell armed from not armed.
     */
    private static final List<String> OVERLOAD = List.of("overload");

    @Test
    void aPlayerTwelveBlocksAwayIsHurtByTheMechsActions() {
        TestWorld w = new TestWorld();
        ServerPlayer player = w.player(0, 0, 0);
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), 12, 0, 0);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            w.tick(1);
            seen.add(mech.getActiveAction());
        }
        assertTrue(player.m_21223_() < 20);
        // seen can hold null for idle ticks, so a size above 2 asks for rocket_charge plus at
        // least one other action.
        assertTrue(seen.contains("rocket_charge") && seen.size() > 2, seen.toString());
    }

    @Test
    void actionsFollowDistanceBandsAndHeight() {
        TestWorld w = new TestWorld();
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        ServerPlayer p = w.player(10, 0, 0);
        ServerPlayer high = w.player(10, 2.5, 0);
        // Bands as squared distances: 3.6 blocks gives backstep and stomp, 4.5 gives stomp and
        // machine gun, 5 gives rocket charge, 15 adds the barrage, 32 (1024) keeps the barrage
        // with missile, and just past 32 leaves only missile; a target 2.5 higher at 7 blocks
        // loses the rocket charge.
        assertEquals(List.of("backstep", "stomp"), mech.getAvailableActions(p, 3.6 * 3.6));
        assertEquals(List.of("stomp", "machine_gun"), mech.getAvailableActions(p, 4.5 * 4.5));
        assertEquals(List.of("rocket_charge", "machine_gun"), mech.getAvailableActions(p, 25));
        assertEquals(List.of("rocket_charge", "orbital_barrage", "machine_gun"), mech.getAvailableActions(p, 225));
        assertEquals(List.of("orbital_barrage", "machine_gun"), mech.getAvailableActions(high, 49));
        assertEquals(List.of("orbital_barrage", "missile"), mech.getAvailableActions(p, 1024));
        assertEquals(List.of("missile"), mech.getAvailableActions(p, 1025));
    }

    @Test
    void backstepStompAndBarrageDoTheirWork() {
        TestWorld w = new TestWorld();
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        ServerPlayer near = w.player(0, 0, 3);
        ServerPlayer far = w.player(0, 0, -4);
        // The stomp takes near, 3 blocks away, from 20 to 11 in 21 ticks, while far at 4 blocks
        // stays at 20.
        run(mech, "stomp", near, 21);
        assertEquals(11, near.m_21223_(), 1e-4);
        assertEquals(20, far.m_21223_(), 1e-4);
        // The backstep moves the mech from z 0 to z -3, away from near.
        run(mech, "backstep", near, 28);
        assertEquals(-3, mech.m_20189_(), 1e-6);
        // The barrage places nothing in 13 ticks and all 5 zones on the 14th.
        run(mech, "orbital_barrage", far, 13);
        assertEquals(0, w.count(MechStrikeZone.class));
        mech.tickAction(far);
        assertEquals(5, w.count(MechStrikeZone.class));
    }

    @Test
    void aWallStopsTheRocketChargeForGood() {
        TestWorld w = new TestWorld();
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        ServerPlayer target = w.player(0, 0, 10);
        ServerPlayer beside = w.player(2.5, 0, 3);
        // A stone row at z 4, spanning x -2 to 2, blocks the charge toward the target at z 10.
        for (int x = -2; x <= 2; x++) {
            w.level.m_46597_(new BlockPos(x, 0, 4), Blocks.f_50069_.m_49966_());
        }
        run(mech, "rocket_charge", target, 20);
        // The charge stops at z 3, and the player 2.5 blocks to the side takes 16 * 0.6 = 9.6.
        assertEquals(3, mech.m_20189_(), 1e-6);
        assertEquals(20 - 16 * 0.6, beside.m_21223_(), 1e-4);
        for (int x = -2; x <= 2; x++) {
            w.level.m_46597_(new BlockPos(x, 0, 4), Blocks.f_50016_.m_49966_());
        }
        // With the wall gone, 24 ticks with no new action leave the mech at z 3, so the stopped
        // charge does not resume.
        run(mech, null, target, 24);
        assertEquals(3, mech.m_20189_(), 1e-6);
    }

    @Test
    void overloadArmsOnceHalvesWindupDamageBoostsExpiresAndSurvivesReload() {
        TestWorld w = new TestWorld();
        HeavyMech mech = w.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        // The arming threshold lies between 54.5, which does not arm overload, and 54, which does;
        // the reloaded copy still shows it armed.
        mech.m_21153_(54.5F);
        w.tick(1);
        assertNotEquals(OVERLOAD, mech.getAvailableActions(mech, 100));
        mech.m_21153_(54);
        w.tick(1);
        assertEquals(OVERLOAD, reload(mech).getAvailableActions(mech, 100));
        ServerPlayer p = w.player(6, 0, 0);
        for (int i = 0; i < 200 && mech.getActiveAction() == null; i++) {
            w.tick(1);
        }
        assertEquals("overload", mech.getActiveAction());
        // This 10-point hit during the windup is halved, and the next one after the windup is
        // full: 54 - 5 - 10 = 39.
        mech.m_6469_(mech.m_269291_().m_269264_(), 10);
        w.tick(30);
        assertTrue(mech.isOverloaded());
        // Overload multiplies the f_22279_ attribute value of 0.23 by 1.3.
        assertEquals(0.23 * 1.3, mech.m_21133_(Attributes.f_22279_), 1e-6);
        mech.m_6469_(mech.m_269291_().m_269264_(), 10);
        assertEquals(39, mech.m_21223_(), 1e-4);
        w.tick(14);
        // The overloaded blow leaves the player at 4, pushes them past x 6.5 and applies f_19597_.
        assertEquals(4, p.m_21223_(), 1e-4);
        assertTrue(p.m_20185_() > 6.5);
        assertTrue(p.m_21023_(MobEffects.f_19597_));
        // The copy gets m_21557_(true) and one m_8119_ call; overload does not arm again, its
        // counter is one tick lower than the original's, and the 1.3 boost is restored from the
        // save.
        HeavyMech copy = reload(mech);
        copy.m_21557_(true);
        copy.m_8119_();
        assertNotEquals(OVERLOAD, copy.getAvailableActions(copy, 100));
        assertEquals(mech.getOverloadTicks() - 1, copy.getOverloadTicks());
        assertEquals(0.23 * 1.3, copy.m_21133_(Attributes.f_22279_), 1e-6);
        // Overloaded, the barrage places 7 zones instead of 5.
        run(mech, "orbital_barrage", p, 14);
        assertEquals(7, w.count(MechStrikeZone.class));
        w.tick(200);
        // After 200 ticks the boost has expired and overload stays unarmed, so it arms only once.
        assertEquals(0.23, mech.m_21133_(Attributes.f_22279_), 1e-6);
        assertNotEquals(OVERLOAD, mech.getAvailableActions(mech, 100));
    }

    private static void run(HeavyMech mech, String action, ServerPlayer target, int ticks) {
        if (action != null) {
            mech.beginAction(action, target);
        }
        for (int i = 0; i < ticks; i++) {
            mech.tickAction(target);
        }
    }

    private static HeavyMech reload(HeavyMech mech) {
        HeavyMech copy = ModEntities.HEAVY_MECH.get().m_20615_(mech.m_9236_());
        copy.m_20258_(mech.m_20240_(new CompoundTag()));
        return copy;
    }
}
