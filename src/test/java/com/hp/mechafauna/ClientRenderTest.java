/*
 * Tests the client renderers against live entities in a TestWorld. The glow helper renders an
 * entity once and counts the vertices written under one render type. The first test puts each mob
 * into a state, such as a charge, a shield, a strike zone, a projectile or the saucer laser, and
 * expects those vertices to appear. The second test renders the mech and reads back the bone
 * rotations its GeoModel applied. Tests share the renderer map but each builds its own world.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.WeaponMount;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class ClientRenderTest {
    private final TestWorld world = new TestWorld();
    /**
     * Renderers are built once per test instance from a Context created with no arguments, then
     * looked up by entity type.
     */
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context());

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int glow(Entity entity) {
        var buffers = new MultiBufferSource.BufferSource();
        ((EntityRenderer) this.renderers.get(entity.m_6095_())).m_7392_(entity, entity.m_146908_(), 1.0F, new PoseStack(), buffers, 0xF000F0);
        return buffers.vertexCounts().getOrDefault(RenderType.m_110502_(), 0);
    }

    private <T extends Entity> T await(Class<T> type, Predicate<T> test) {
        // Entities are checked before each tick, so one that already exists is found without
        // ticking. The search gives up after 600 ticks with an AssertionError.
        for (int i = 0; i < 600; i++) {
            for (Entity entity : this.world.level.m_8583_()) {
                if (type.isInstance(entity) && test.test(type.cast(entity))) {
                    return type.cast(entity);
                }
            }
            this.world.tick(1);
        }
        throw new AssertionError("never came: " + type.getSimpleName());
    }

    @Test
    void renderersDrawTheLiveEffects() {
        var player = this.world.player(0, 0, 0);
        HeavyMech mech = this.world.spawn(ModEntities.HEAVY_MECH.get(), 10, 0, 0);
        MechanicalTank tank = this.world.spawn(ModEntities.MECHANICAL_TANK.get(), -10, 0, 0);
        // Idle mobs must draw nothing under that render type.
        assertEquals(0, glow(mech));
        assertEquals(0, glow(tank));
        mech.m_6710_(player);
        mech.beginAction(HeavyMech.ROCKET_CHARGE, player);
        assertTrue(glow(mech) > 0);
        mech.beginAction(HeavyMech.OVERLOAD, player);
        assertTrue(glow(mech) > 0);
        // Setting health to 40% of the maximum, followed by one tick, is what the shield check
        // depends on.
        tank.m_21153_(tank.m_21233_() * 0.4F);
        this.world.tick(1);
        assertTrue(tank.isShielded() && glow(tank) > 0);
        MechStrikeZone.spawn(mech, new Vec3(4, 0, 4), 0, 20, 3.0F, 4.0F, 0.5);
        assertTrue(glow(await(MechStrikeZone.class, zone -> true)) > 0);
        mech.beginAction("machine_gun", player);
        assertTrue(glow(await(MechProjectile.class, MechProjectile::isCyanLaserTracer)) > 0);
        mech.beginAction("missile", player);
        assertTrue(glow(await(MechProjectile.class, MechProjectile::isMissile)) > 0);
        // The saucer test gets a separate world with one target player 12 blocks below the saucer.
        TestWorld sky = new TestWorld();
        var target = sky.player(0, 0, 0);
        FlyingSaucerBoss saucer = sky.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 12, 0);
        assertEquals(0, glow(saucer));
        // The target's health is reset to 20 on every tick while waiting, for up to 600 ticks, for
        // the saucer's laser tick to become nonzero.
        for (int i = 0; i < 600 && saucer.getLaserTick() == 0; i++) {
            target.m_21153_(20.0F);
            sky.tick(1);
        }
        assertTrue(saucer.getLaserTick() > 0 && glow(saucer) > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    void mechModelTurnsTheWeaponBonesToTheTarget() {
        HeavyMech mech = this.world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        GeoModel<HeavyMech> model = ((GeoEntityRenderer<HeavyMech>) this.renderers.get(mech.m_6095_())).getGeoModel();
        // Both body-yaw fields are set to 90 so the render uses the same yaw whatever partial tick
        // it interpolates.
        mech.f_20883_ = mech.f_20884_ = 90.0F;
        mech.m_6710_(this.world.player(0, 10, -10));
        // Rendering is what poses the bones, so the checks that follow read the rotations from
        // this render.
        glow(mech);
        var yaw = model.getBone(WeaponMount.MECH_GUN.yawBone()).get();
        assertEquals(-Math.PI / 2, yaw.getRotY(), 0.1);
        assertTrue(model.getBone(WeaponMount.MECH_GUN.pitchBone()).get().getRotX() > 0.3F);
        mech.beginAction(HeavyMech.ORBITAL_BARRAGE, mech.m_5448_());
        glow(mech);
        assertTrue(model.getBone(WeaponMount.MECH_MISSILES.pitchBone()).get().getRotX() > 1.0F);
        mech.m_6710_(null);
        glow(mech);
        // With no target, the yaw bone must return exactly to its initial snapshot rotation.
        assertEquals(yaw.getInitialSnapshot().getRotY(), yaw.getRotY());
    }
}
