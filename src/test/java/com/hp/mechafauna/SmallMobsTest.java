/*
 * Tests the small mechanical mobs: wolf and spider bites, the spider's saved summoner, the
 * rideable wolf, owned and unowned drones, the military drone, the flame crawler's range, and the
 * prism sentinel's tilt and tracers. A minimal Monster subclass built as test:zombie serves as a
 * hostile target. hurt compares m_21223_ with m_21233_, and tickUntilHurt ticks at most 100 times,
 * stopping on the first tick the victim is hurt, so damage asserts see the first hit only.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.RideableMechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SmallMobsTest {
    /**
     * Adds nothing beyond Monster and the Enemy interface, giving the drones and the wolf a
     * hostile mob with no mod behavior.
     */
    static class Zombie extends Monster implements Enemy {
        Zombie(EntityType<? extends Zombie> type, Level level) {
            super(type, level);
        }
    }

    private static final EntityType<Zombie> ZOMBIE = EntityType.Builder.m_20704_(Zombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20712_("test:zombie");

    /**
     * Each test instance gets a fresh world, and the wolf and spider test builds a second world so
     * the two biters never meet.
     */
    private final TestWorld world = new TestWorld();

    private static boolean hurt(LivingEntity victim) {
        return victim.m_21223_() < victim.m_21233_();
    }

    private static void tickUntilHurt(TestWorld world, LivingEntity victim) {
        // The 100-tick cap makes a mob that never attacks fail its assertion instead of looping
        // forever.
        for (int i = 0; i < 100 && !hurt(victim); i++) {
            world.tick(1);
        }
    }

    @Test
    void wolfAndSpiderBiteThePlayer() {
        ServerPlayer player = world.player(0, 0, 0);
        MechanicalWolf wolf = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 4, 0, 0);
        tickUntilHurt(world, player);
        assertSame(player, wolf.m_5448_());
        // The wolf's bite costs the player 5 (20 to 15), the spider's costs 3.
        assertEquals(15.0F, player.m_21223_(), 0.01F);
        TestWorld other = new TestWorld();
        ServerPlayer victim = other.player(0, 0, 0);
        other.spawn(ModEntities.MECHANICAL_SPIDER.get(), 3, 0, 0);
        tickUntilHurt(other, victim);
        assertEquals(17.0F, victim.m_21223_(), 0.01F);
    }

    @Test
    void spiderKeepsItsSummonerAcrossASave() {
        MechanicalSpider spider = world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 0, 0, 0);
        UUID tank = UUID.randomUUID();
        spider.setMechSummoner(tank);
        MechanicalSpider copy = ModEntities.MECHANICAL_SPIDER.get().m_20615_(world.level);
        // The summoner UUID survives m_20240_ and m_20258_, a random UUID does not match it, and
        // loading an empty tag clears it.
        copy.m_20258_(spider.m_20240_(new CompoundTag()));
        assertTrue(copy.isSummonedBy(tank));
        assertFalse(copy.isSummonedBy(UUID.randomUUID()));
        copy.m_20258_(new CompoundTag());
        assertFalse(copy.isSummonedBy(tank));
    }

    @Test
    void rideableWolfIgnoresPlayersBitesItsAttackerAndWalksByRiderInput() {
        ServerPlayer player = world.player(0, 0, 0);
        RideableMechanicalWolf wolf = world.spawn(ModEntities.RIDEABLE_MECHANICAL_WOLF.get(), 2, 0, 0);
        Zombie zombie = world.spawn(ZOMBIE, 2, 0, 2);
        // For 30 ticks the rideable wolf takes no target and leaves the player unhurt.
        world.tick(30);
        assertNull(wolf.m_5448_());
        assertFalse(hurt(player));
        // Damage sourced from the zombie through m_269333_ is enough to make the wolf bite back
        // within 30 ticks.
        wolf.m_6469_(wolf.m_269291_().m_269333_(zombie), 1.0F);
        world.tick(30);
        assertTrue(hurt(zombie));
        // m_6096_ mounts the player, who becomes m_6688_.
        wolf.m_6096_(player, InteractionHand.MAIN_HAND);
        assertSame(player, wolf.m_6688_());
        player.m_146922_(-90.0F);
        player.f_20902_ = 1.0F;
        double x = wolf.m_20185_();
        world.tick(10);
        assertNull(wolf.m_5448_());
        // With the rider's inputs of -90 and 1.0, the wolf covers more than a block toward +x in
        // 10 ticks and drops its target while ridden.
        assertTrue(wolf.m_20185_() > x + 1.0D);
    }

    @Test
    void unownedDroneShootsThePlayer() {
        ServerPlayer player = world.player(0, 0, 0);
        MechanicalDrone drone = world.spawn(ModEntities.MECHANICAL_DRONE.get(), 8, 3, 0);
        tickUntilHurt(world, player);
        assertSame(player, drone.m_5448_());
        // The unowned drone, 8 away and 3 up, shoots the player for 2.
        assertEquals(18.0F, player.m_21223_(), 0.01F);
    }

    @Test
    void ownedDroneHuntsEnemiesNotPlayersThroughTheCooldownAndFliesForItsOwner() {
        ServerPlayer stranger = world.player(0, 0, 0), owner = world.player(40, 0, 40);
        Zombie zombie = world.spawn(ZOMBIE, 0, 0, 8);
        MechanicalDrone drone = world.spawn(ModEntities.MECHANICAL_DRONE.get(), 8, 3, 0);
        drone.setOwner(owner.m_20148_());
        tickUntilHurt(world, zombie);
        // Ten more ticks pass after the first hit; the zombie ends at 14, and the stranger is
        // never hurt.
        world.tick(10);
        assertSame(zombie, drone.m_5448_());
        assertFalse(hurt(stranger));
        assertEquals(14.0F, zombie.m_21223_(), 0.01F);
        // Only the owner can mount: the stranger's m_6096_ leaves no rider.
        drone.m_6096_(stranger, InteractionHand.MAIN_HAND);
        assertNull(drone.m_6688_());
        drone.m_6096_(owner, InteractionHand.MAIN_HAND);
        assertSame(owner, drone.m_6688_());
        owner.m_146922_(-90.0F);
        owner.m_146926_(-45.0F);
        owner.f_20902_ = 1.0F;
        double x = drone.m_20185_(), y = drone.m_20186_();
        world.tick(5);
        assertNull(drone.m_5448_());
        // With the owner's inputs the drone moves more than 0.5 in both x and y within 5 ticks and
        // drops the zombie as a target.
        assertTrue(drone.m_20185_() > x + 0.5D && drone.m_20186_() > y + 0.5D);
    }

    @Test
    void militaryDroneGatlingsEnemiesNeverPlayers() {
        ServerPlayer player = world.player(0, 0, 0);
        MilitaryDrone drone = world.spawn(ModEntities.MILITARY_DRONE.get(), 8, 3, 0);
        // For 20 ticks with only a player nearby, the military drone takes no target.
        world.tick(20);
        assertNull(drone.m_5448_());
        Zombie zombie = world.spawn(ZOMBIE, 0, 0, 8);
        tickUntilHurt(world, zombie);
        world.tick(20);
        assertSame(zombie, drone.m_5448_());
        assertFalse(hurt(player));
        // The zombie ends at 4, 20 ticks after its first hit.
        assertEquals(4.0F, zombie.m_21223_(), 0.01F);
    }

    @Test
    void flameCrawlerSetsItsTargetOnFireOnlyWithinNineBlocks() {
        ServerPlayer player = world.player(0, 0, 0);
        FlameCrawler crawler = world.spawn(ModEntities.FLAME_CRAWLER.get(), 5, 0, 0);
        tickUntilHurt(world, player);
        // The crawler's hit costs 3 and sets the player on fire; at 9.1 blocks (squared) it offers
        // no actions.
        assertEquals(17.0F, player.m_21223_(), 0.01F);
        assertTrue(player.m_6060_());
        assertTrue(crawler.getAvailableActions(player, 9.1 * 9.1).isEmpty());
    }

    @Test
    void prismSentinelFiresPrismTracersAndLeansIn() {
        ServerPlayer player = world.player(0, 0, 0);
        PrismSentinel sentinel = world.spawn(ModEntities.PRISM_SENTINEL.get(), 10, 0, 0);
        // Tilt is 0 at rest; it rises linearly once the action starts, 0.175 after 5 ticks and
        // 0.35 after 10.
        assertEquals(0.0F, sentinel.getBodyTiltRadians(0.0F));
        for (int i = 0; i < 100 && !sentinel.isPerformingAction(); i++) {
            world.tick(1);
        }
        world.tick(5);
        assertEquals(0.175F, sentinel.getBodyTiltRadians(0.0F), 1.0E-4F);
        world.tick(5);
        assertEquals(0.35F, sentinel.getBodyTiltRadians(0.0F), 1.0E-4F);
        world.tick(8);
        // By 18 ticks into the action a prism tracer is in flight within the box, and 10 ticks
        // later the player has lost 6.
        assertFalse(world.level.m_6443_(MechProjectile.class, new AABB(-20, -5, -20, 20, 10, 20),
                MechProjectile::isPrismLaserTracer).isEmpty());
        world.tick(10);
        assertEquals(14.0F, player.m_21223_(), 0.01F);
    }
}
