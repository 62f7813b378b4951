/*
 * Exercises the saucer boss: bursts and boss bar against a player below, part damage and weapon
 * breaks, summons at health floors, percent damage, the crash death and the skill-then-laser
 * sequence. Each test spawns the saucer 14 blocks up in its own TestWorld and advances it by
 * counted ticks. Damage always goes through the parts array, where part 0 takes body hits and part
 * i+1 maps to weapon i, as the weapon-health asserts show.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.registry.ModEntities;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.junit.jupiter.api.Test;

class FlyingSaucerBossTest {
    private final TestWorld w = new TestWorld();
    private final DamageSource generic = w.level.m_269111_().m_269264_();

    private FlyingSaucerBoss saucer() {
        return w.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 14, 0);
    }

    /**
     * Resets f_19802_ to 0 before every call, and the back-to-back hits in these tests rely on
     * that to each register.
     */
    private boolean hit(FlyingSaucerBoss s, int part, float amount) {
        s.f_19802_ = 0;
        return s.getParts()[part].m_6469_(generic, amount);
    }

    /**
     * True only if some live ServerBossEvent carries the saucer's bar id and lists p; get()
     * assumes the id is present.
     */
    private static boolean barShows(FlyingSaucerBoss s, ServerPlayer p) {
        return ServerBossEvent.all().stream().anyMatch(e -> e.m_18860_().equals(s.getBossBarId().get())
                && e.getPlayers().contains(p));
    }

    @Test
    void saucerAboveAPlayerFiresBurstsAndShowsItsBossBar() {
        ServerPlayer player = w.player(0, 0, 0);
        FlyingSaucerBoss s = saucer();
        w.tick(60);
        assertTrue(w.count(MechProjectile.class) > 0);
        assertTrue(player.m_21223_() < 20.0F);
        assertTrue(barShows(s, player));
    }

    @Test
    void bodyHitsScaleByBrokenWeaponsAndBreakingOneCostsHealthAndCooldowns() {
        FlyingSaucerBoss s = saucer();
        // Health reads 298 after this 10-point body hit, and the 30-point hit on weapon 0 then
        // leaves body health untouched.
        assertTrue(hit(s, 0, 10));
        assertEquals(298, s.m_21223_(), 0.01);
        assertTrue(hit(s, 1, 30));
        // Weapon 0 is left at 50 after 30 damage, so it starts at 80, and the 60-point overkill
        // breaks it.
        assertEquals(50, s.getWeaponHealth(0), 0.01);
        assertEquals(298, s.m_21223_(), 0.01);
        assertTrue(hit(s, 1, 60));
        assertTrue(s.isWeaponDestroyed(0));
        // Breaking a weapon costs 30 body health (298 to 268) and lowers the rage cooldown factor
        // to 0.85.
        assertEquals(268, s.m_21223_(), 0.01);
        assertEquals(0.85F, s.getRageCooldownFactor(), 0.001);
        // A broken weapon refuses further hits, and with one weapon broken the same 10-point body
        // hit now costs 4 (268 to 264).
        assertFalse(hit(s, 1, 10));
        hit(s, 0, 10);
        assertEquals(264, s.m_21223_(), 0.01);
    }

    @Test
    void summonsHoldTheirFloorsBeamInvulnerableAndSurviveAReload() {
        FlyingSaucerBoss s = saucer();
        hit(s, 2, 30);
        // The 1000-point body hit stops at 222, a floor, and on the next tick the tank summon
        // starts.
        hit(s, 0, 1000);
        assertEquals(222, s.m_21223_(), 0.01);
        w.tick(1);
        assertEquals(FlyingSaucerBoss.SUMMON_TANK, s.getSummonKind());
        // While the summon runs, both body and weapon parts refuse damage.
        assertFalse(hit(s, 0, 100));
        assertFalse(hit(s, 2, 10));
        // The tank appears on the 50th tick of the summon, not the 49th.
        w.tick(49);
        assertEquals(0, w.count(MechanicalTank.class));
        w.tick(1);
        assertEquals(1, w.count(MechanicalTank.class));
        // After reload the summon tick reads 0 and weapon 1 still has 50, so both its damage and
        // the finished summon were saved.
        FlyingSaucerBoss copy = w.reload(s);
        w.tick(1);
        assertEquals(0, copy.getSummonTick());
        assertEquals(50, copy.getWeaponHealth(1), 0.01);
        hit(copy, 0, 1000);
        // The next floor is 72, and 51 ticks later the heavy mech summon has added a mech while
        // the first tank remains.
        assertEquals(72, copy.m_21223_(), 0.01);
        w.tick(51);
        assertEquals(FlyingSaucerBoss.SUMMON_MECH, copy.getSummonKind());
        assertEquals(1, w.count(HeavyMech.class));
        assertEquals(1, w.count(MechanicalTank.class));
    }

    @Test
    void percentDamageAddsAShareOfNonPlayerHealthOnly() {
        FlyingSaucerBoss s = saucer();
        FlyingSaucerBoss other = w.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), 40, 14, 0);
        MechanicalTank tank = w.spawn(ModEntities.MECHANICAL_TANK.get(), 20, 0, 0);
        // A mob gains 4% of its m_21233_ on top of the base 8; another saucer's part counts as
        // non-player and yields 20, while the saucer's own part and a player get the base 8.
        assertEquals(8 + tank.m_21233_() * 0.04F, s.withPercentDamage(tank, 8), 0.001);
        assertEquals(20, s.withPercentDamage(other.getParts()[0], 8), 0.001);
        assertEquals(8, s.withPercentDamage(s.getParts()[0], 8), 0.001);
        assertEquals(8, s.withPercentDamage(w.player(0, 0, 0), 8), 0.001);
    }

    @Test
    void aWeaponBreakThatKillsStartsTheCrashWhichEndsAtDeathTime100() {
        ServerPlayer player = w.player(0, 0, 0);
        FlyingSaucerBoss s = saucer();
        // At 10 health the 30-point weapon break cost is lethal, so breaking weapon 3 through part
        // 4 kills it.
        s.m_21153_(10);
        assertTrue(hit(s, 4, 1000));
        assertTrue(s.m_21224_());
        // The crash lasts exactly 100 ticks: on tick 99 the saucer is still present, fires nothing
        // and keeps its bar, and on tick 100 it is removed and the bar is gone.
        w.tick(99);
        assertFalse(s.m_213877_());
        assertEquals(0, w.count(MechProjectile.class));
        assertTrue(barShows(s, player));
        w.tick(1);
        assertTrue(s.m_213877_());
        assertFalse(barShows(s, player));
    }

    @Test
    void aSkillThenTheGroundLaserFollow() {
        ServerPlayer player = w.player(0, 0, 0);
        FlyingSaucerBoss s = saucer();
        int skill = 0;
        // Waits up to 150 ticks for a skill id, resetting the player with m_21153_(20) every tick
        // so the same target stays in the fight.
        for (int i = 0; i < 150 && skill == 0; i++) {
            w.tick(1);
            player.m_21153_(20);
            skill = s.getSkillId();
        }
        assertTrue(skill != 0);
        // Only plasma rain is checked for its strike zones, 30 ticks after the skill starts.
        if (skill == FlyingSaucerBoss.SKILL_PLASMA_RAIN) {
            w.tick(30);
            assertTrue(w.count(MechStrikeZone.class) > 0);
        }
        // The ground laser must follow the skill within 300 ticks, which means its tick counter
        // passes LASER_CHARGE_TICKS.
        for (int i = 0; i < 300 && s.getLaserTick() <= FlyingSaucerBoss.LASER_CHARGE_TICKS; i++) {
            w.tick(1);
            player.m_21153_(20);
        }
        assertTrue(s.getLaserTick() > FlyingSaucerBoss.LASER_CHARGE_TICKS);
    }
}
