/*
 * Draws the saucer boss: GeckoLib draws the model in super.m_7392_, then the ground laser, the
 * summon beam and the skills go into one GLOW consumer under the same pose matrix. Every effect
 * point has the interpolated saucer position subtracted from it, so the effects share the model's
 * frame. Each phase is chosen from the entity's tick counter plus the partial tick, and the skills
 * are drawn by SaucerSkillRenderer. Culling uses a larger box while any effect is active.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The saucer boss: its GeckoLib model, then the ground laser, the summon beam and the skills drawn
 * into {@link #GLOW}, relative to the interpolated saucer position.
 */
public final class FlyingSaucerRenderer extends GeoEntityRenderer<FlyingSaucerBoss> {
    /** The one render type every mechafauna effect draws into: position and colour, translucent. */
    public static final RenderType GLOW = RenderType.m_110502_();

    public FlyingSaucerRenderer(EntityRendererProvider.Context context) {
        super(context, new MechModel<>("flying_saucer_boss"));
    }

    @Override
    public boolean m_5523_(FlyingSaucerBoss entity, Frustum frustum, double camX, double camY, double camZ) {
        // The beams reach the ground up to 64 blocks below and the skills spread 22 blocks out.
        if (entity.getLaserTick() > 0 || entity.getSummonTick() > 0 || entity.getSkillId() != FlyingSaucerBoss.SKILL_NONE) {
            // The box is grown by 24 sideways and 66 up and down, two blocks past the 22 and 64
            // named above, so the effects stay drawn while the saucer itself is off screen.
            return frustum.m_113029_(entity.m_20191_().m_82377_(24.0D, 66.0D, 24.0D));
        }
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(FlyingSaucerBoss entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The model is drawn first; the effects then share the buffer source it wrote into.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        VertexConsumer consumer = buffer.m_6299_(GLOW);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Interpolated with partialTick; subtracting it from each effect point puts the effects in
        // the same frame as the model.
        Vec3 position = entity.m_20318_(partialTick);
        // The tick count plus the partial tick, so flicker and rotation move smoothly between
        // ticks.
        float time = entity.f_19797_ + partialTick;
        if (entity.getLaserTick() > 0) {
            renderLaser(consumer, matrix, entity, position, entity.getLaserTick() + partialTick, time);
        }
        // A running summon also needs a kind; with SUMMON_NONE nothing is drawn for it.
        if (entity.getSummonTick() > 0 && entity.getSummonKind() != FlyingSaucerBoss.SUMMON_NONE) {
            renderSummon(consumer, matrix, entity, position, entity.getSummonTick() + partialTick, time);
        }
        SaucerSkillRenderer.render(consumer, matrix, entity, partialTick);
    }

    /** Charge glow (ticks 1-30), beam (fire ticks 0-59), fade (10 ticks), and the five shock rings. */
    private static void renderLaser(VertexConsumer consumer, Matrix4f matrix, FlyingSaucerBoss entity, Vec3 position,
                                    float laserTime, float time) {
        Vec3 origin = entity.getLaserOrigin(position).m_82546_(position);
        Vec3 impact = entity.getLaserImpact().m_82546_(position);
        // Negative while charging. Halfway through the charge, charge is 0.5, so the outer sphere
        // has radius 0.3 + 1.4 x 0.5 = 1.0 and alpha 0.2.
        float fireTime = laserTime - FlyingSaucerBoss.LASER_CHARGE_TICKS;
        if (fireTime < 0.0F) {
            float charge = Mth.m_14036_(laserTime / FlyingSaucerBoss.LASER_CHARGE_TICKS, 0.0F, 1.0F);
            VfxShapes.sphere(consumer, matrix, origin, 0.3 + 1.4 * charge, 8, 14, 1.0F, 0.25F, 0.2F, 0.4F * charge);
            VfxShapes.sphere(consumer, matrix, origin, 0.15 + 0.55 * charge, 6, 10, 1.0F, 0.9F, 0.85F, 0.9F * charge);
            // A ring closing in on the glow as the charge fills.
            VfxShapes.axisRing(consumer, matrix, origin, new Vec3(0.0, 1.0, 0.0), 0.8 + 3.0 * (1.0F - charge), 0.12, 32,
                    time * 0.1, 1.0F, 0.4F, 0.3F, 0.7F * charge);
            return;
        }
        // Opens over 2 ticks, holds through the fire ticks, then fades out.
        float beam = fireTime < FlyingSaucerBoss.LASER_FIRE_TICKS
                ? Mth.m_14036_(fireTime / 2.0F, 0.0F, 1.0F)
                : Mth.m_14036_(1.0F - (fireTime - FlyingSaucerBoss.LASER_FIRE_TICKS) / FlyingSaucerBoss.LASER_FADE_TICKS, 0.0F, 1.0F);
        // The beam parts are skipped once it has faded out, but the shock rings below are still
        // drawn.
        if (beam > 0.0F) {
            // Swings between 0.8 and 1.0.
            float flicker = 0.9F + 0.1F * Mth.m_14031_(time * 1.3F);
            VfxShapes.tube(consumer, matrix, origin, impact, 1.3 * beam * flicker, 1.3 * beam * flicker, 14,
                    1.0F, 0.2F, 0.15F, 0.35F * beam, 0.35F * beam);
            VfxShapes.tube(consumer, matrix, origin, impact, 0.45 * beam, 0.45 * beam, 10,
                    1.0F, 0.9F, 0.85F, 0.95F * beam, 0.95F * beam);
            VfxShapes.sphere(consumer, matrix, origin, 0.9 * beam, 8, 14, 1.0F, 0.5F, 0.4F, 0.7F * beam);
            VfxShapes.disc(consumer, matrix, impact.m_82520_(0.0, 0.05, 0.0), 2.6 * beam * flicker, 32, 1.0F, 0.35F, 0.2F, 0.7F * beam);
        }
        for (int wave = 0; wave < FlyingSaucerBoss.WAVE_COUNT; wave++) {
            // Each wave starts WAVE_INTERVAL ticks after the previous one and is drawn only while
            // its age is strictly between 0 and WAVE_LIFETIME. Its alpha falls linearly from 1 to
            // 0 over that time.
            float age = fireTime - wave * FlyingSaucerBoss.WAVE_INTERVAL;
            if (age <= 0.0F || age >= FlyingSaucerBoss.WAVE_LIFETIME) {
                continue;
            }
            float radius = FlyingSaucerBoss.waveRadius(age);
            float fade = 1.0F - age / FlyingSaucerBoss.WAVE_LIFETIME;
            // Lifted 0.1 above the impact point, which puts it above the impact disc drawn at
            // 0.05.
            Vec3 ground = impact.m_82520_(0.0, 0.1, 0.0);
            VfxShapes.flatRing(consumer, matrix, ground, radius, 0.7, 64, 0.0, 1.0F, 0.45F, 0.25F, 0.85F * fade);
            VfxShapes.wall(consumer, matrix, ground, radius, 1.4 * fade + 0.2, 64, 1.0F, 0.3F, 0.2F, 0.45F * fade);
        }
    }

    /** Charge at the origin until SUMMON_CHARGE_TICKS, then the beam and a rising scan ring; fades at the end. */
    private static void renderSummon(VertexConsumer consumer, Matrix4f matrix, FlyingSaucerBoss entity, Vec3 position,
                                     float summonTime, float time) {
        Vec3 origin = entity.getLaserOrigin(position).m_82546_(position);
        Vec3 point = entity.getSummonPoint().m_82546_(position);
        float height = FlyingSaucerBoss.summonHeight(entity.getSummonKind());
        float charge = Mth.m_14036_(summonTime / FlyingSaucerBoss.SUMMON_CHARGE_TICKS, 0.0F, 1.0F);
        // Stays 1 until the last SUMMON_FADE_TICKS of SUMMON_TOTAL_TICKS, then falls to 0; halfway
        // through that last stretch it is 0.5.
        float fade = Mth.m_14036_((FlyingSaucerBoss.SUMMON_TOTAL_TICKS - summonTime) / FlyingSaucerBoss.SUMMON_FADE_TICKS, 0.0F, 1.0F);
        VfxShapes.sphere(consumer, matrix, origin, 0.3 + 0.9 * charge, 8, 14, 0.35F, 1.0F, 0.6F, 0.5F * charge * fade);
        VfxShapes.dashedRing(consumer, matrix, point.m_82520_(0.0, 0.06, 0.0), 2.2, 0.12, 16, time * 0.05,
                0.35F, 1.0F, 0.6F, 0.6F * charge * fade);
        // While charging, only the sphere and the dashed ring are drawn.
        if (summonTime < FlyingSaucerBoss.SUMMON_CHARGE_TICKS) {
            return;
        }
        // The beam opens over 3 ticks after the charge ends and is scaled by the end fade.
        float beam = Mth.m_14036_((summonTime - FlyingSaucerBoss.SUMMON_CHARGE_TICKS) / 3.0F, 0.0F, 1.0F) * fade;
        VfxShapes.tube(consumer, matrix, origin, point, 0.5 * beam, 1.8 * beam, 14, 0.35F, 1.0F, 0.6F, 0.3F * beam, 0.45F * beam);
        VfxShapes.tube(consumer, matrix, origin, point, 0.15 * beam, 0.3 * beam, 8, 0.85F, 1.0F, 0.9F, 0.9F * beam, 0.9F * beam);
        VfxShapes.wall(consumer, matrix, point, 1.8, height, 32, 0.35F, 1.0F, 0.6F, 0.5F * beam);
        // Cycles from 0 to 1 every 25 ticks (1 / 0.04). At time 12.5 the ring is at half the
        // summon height with alpha 0.35 x beam, and it fades as it rises.
        float scan = (time * 0.04F) % 1.0F;
        VfxShapes.flatRing(consumer, matrix, point.m_82520_(0.0, height * scan, 0.0), 1.8, 0.12, 32, 0.0,
                0.6F, 1.0F, 0.8F, 0.7F * beam * (1.0F - scan));
    }
}
