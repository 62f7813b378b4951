/*
 * Tests CombatGoal and the combat movement of mechs and drones in TestWorld instances. One test
 * reads the action timing tick by tick as a string pattern. Another interrupts the mech's machine
 * gun by building a wall and checks how much cooldown is left. A third places a target behind a
 * wall and checks whether the mech ends up fleeing or approaching. The last runs the move control
 * once and checks the facing and strafe fields. Most tests build their own world so the cases do
 * not share state.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.entity.ai.CombatGoal;
import com.hp.mechafauna.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CombatGoalTest {
    @Test
    void aMobApproachesThenRunsItsActionAndWaitsOutTheCooldown() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.player(5, 0, 0);
        MechanicalWolf wolf = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 0, 0, 0);
        wolf.m_6710_(player);
        StringBuilder seen = new StringBuilder();
        for (int tick = 0; tick < 70; tick++) {
            world.tick(1);
            seen.append(wolf.isPerformingAction() ? 'B' : '.');
        }
        // The wolf must first spend some ticks approaching, then cycle through 12 ticks of action
        // and 8 idle ticks twice before starting a third action.
        assertTrue(seen.toString().matches("\\.+B{12}\\.{8}B{12}\\.{8}B.*"), seen.toString());
        assertTrue(wolf.m_20270_(player) > 1.2F && wolf.m_20270_(player) < 1.85F);
    }

    private static void wall(TestWorld world, int x, boolean solid) {
        // The three blocks at y 1 to 3 on column x, z 0 switch between the two block states, so
        // one call builds or removes a three-high wall.
        for (int y = 1; y < 4; y++) {
            world.level.m_46597_(new BlockPos(x, y, 0), (solid ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_());
        }
    }

    private static int ticksUntilAction(CombatGoal goal, HeavyMech mech) {
        int ticks = 0;
        // The count includes the tick on which the action begins, and it stops at 100 if no action
        // ever starts.
        do {
            goal.m_8037_();
            ticks++;
        } while (!mech.isPerformingAction() && ticks < 100);
        return ticks;
    }

    @Test
    void anInterruptedActionIsChargedOnlyTheShareThatRan() {
        TestWorld world = new TestWorld();
        HeavyMech mech = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0.5);
        mech.m_6710_(world.player(4.7, 0, 0.5));
        CombatGoal goal = new CombatGoal(mech);
        // The cases pair up: an action cut off after 8 goal ticks must leave 12 ticks before the
        // next action, and one cut off after 30 ticks must leave 16.
        int[] interruptAt = {8, 30};
        int[] cooldownLeft = {12, 16};
        // This first tick starts the machine gun against the player 4.7 blocks away.
        goal.m_8037_();
        for (int i = 0; i < 2; i++) {
            assertEquals("machine_gun", mech.getActiveAction());
            for (int tick = 1; tick < interruptAt[i]; tick++) {
                goal.m_8037_();
            }
            // The wall at x 2 stands between the mech and the player, and the next goal tick must
            // end the action.
            wall(world, 2, true);
            goal.m_8037_();
            assertFalse(mech.isPerformingAction());
            wall(world, 2, false);
            assertEquals(cooldownLeft[i], ticksUntilAction(goal, mech));
        }
    }

    private static double distanceBehindWall(double targetX, int wallX) {
        TestWorld world = new TestWorld();
        HeavyMech mech = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0.5);
        ServerPlayer player = world.player(targetX, 0, 0.5);
        mech.m_6710_(player);
        wall(world, wallX, true);
        // 20 world ticks pass with the wall already in place before the distance is measured.
        world.tick(20);
        return mech.m_20270_(player);
    }

    @Test
    void anUnseenTargetIsFledWithinTheRetreatDistanceElseApproached() {
        // A target 5 blocks away behind a wall at x 2 must end more than 6 blocks away, because
        // the mech flees. A target 10 blocks away behind a wall at x 5 must end under 9 blocks
        // away, because the mech approaches.
        assertTrue(distanceBehindWall(5, 2) > 6.0);
        assertTrue(distanceBehindWall(10, 5) < 9.0);
    }

    @Test
    void combatMoveControlStrafesWhileFacingTheTarget() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.player(0, 0, 8);
        for (Mob mob : List.<Mob>of(world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0),
                world.spawn(ModEntities.MECHANICAL_DRONE.get(), 0, 0, -9))) {
            for (boolean targeted : new boolean[] {true, false}) {
                mob.m_6710_(targeted ? player : null);
                // Each mob is sent 4 blocks toward +X and its move control runs once. With the
                // player at +Z as target, yaw must be 0 with f_20900_ above 0.1 and f_20902_ near
                // 0. Without a target, yaw must be -90 with f_20900_ equal to 0.
                mob.m_21566_().m_6849_(mob.m_20185_() + 4, mob.m_20186_(), mob.m_20189_(), 1.0);
                mob.m_21566_().m_8126_();
                assertEquals(targeted ? 0.0F : -90.0F, mob.m_146908_(), 0.01F);
                assertTrue(targeted ? mob.f_20900_ > 0.1F && Math.abs(mob.f_20902_) < 0.01F : mob.f_20900_ == 0.0F);
            }
        }
    }
}
