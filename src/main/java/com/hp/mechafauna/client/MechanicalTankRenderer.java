package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.MechanicalTank;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renderer do tank de batalha: modelo GeckoLib + efeitos procedurais (canhão com carga,
 *  raio com lock-on, escudo geodésico, rompimento do escudo). */
public final class MechanicalTankRenderer extends GeoEntityRenderer<MechanicalTank> {

    /** Altura do centro do escudo acima dos pés do tank. */
    private static final double SHIELD_CENTER_HEIGHT = 1.0;

    public MechanicalTankRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MechModel<>("mechanical_tank"));
        this.withScale(MechanicalTank.MODEL_SCALE * MechanicalTank.MODEL_SCALE);
    }

    @Override
    public boolean m_5523_(MechanicalTank entity, Frustum frustum, double camX, double camY, double camZ) {
        // The beam can extend far beyond the tank's own box, so a box around it, grown by 3, is
        // tested as well.
        if (MechanicalTank.RAILGUN.equals(entity.getActiveAction())) {
            AABB line = new AABB(entity.getRailEnd(), entity.m_20182_()).m_82400_(3.0);
            if (frustum.m_113029_(line)) return true;
        }
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(MechanicalTank entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        if (entity.m_21224_()) return;

        // All effects write into this one consumer, so they share its render type.
        VertexConsumer vc = buffer.m_6299_(FlyingSaucerRenderer.GLOW);
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Vec3 pos = entity.m_20318_(partialTick);
        float age = entity.f_19797_ + partialTick;
        float skill = entity.getSkillTick() + partialTick;

        if (MechanicalTank.RAILGUN.equals(entity.getActiveAction())) {
            renderRailgun(vc, mat, entity, pos, partialTick, skill, age);
        }
        if (entity.isShielded()) {
            renderShield(vc, mat, entity, age);
        }
        // The burst effect lasts 16 ticks, matching the divisor in renderShieldBurst, so its
        // progress stays within 0 to 1. A negative value means the burst tick lies in the future,
        // and nothing is drawn.
        float shockAge = age - entity.getShieldBurstTick();
        if (shockAge >= 0 && shockAge < MechanicalTank.SHIELD_BURST_TICKS) {
            renderShieldBurst(vc, mat, shockAge);
        }
    }

    /** Carga no cano com mira (até o tick 42) e depois o feixe do raio com ondas de choque. */
    private void renderRailgun(VertexConsumer vc, Matrix4f mat, MechanicalTank entity,
                               Vec3 pos, float partialTick, float skill, float age) {
        // The first 42 skill ticks are the charge phase, and the beam comes after. The return
        // below keeps the two phases exclusive.
        if (skill < MechanicalTank.RAIL_FIRE_TICK) {
            Vec3 muzzle = entity.getCannonMuzzle(partialTick);
            if (muzzle == null) return;
            // World positions are made relative to the interpolated entity position, because the
            // pose is already at the entity.
            muzzle = muzzle.m_82546_(pos);
            Vec3 targeted = entity.getRailEnd().m_82546_(pos);
            Vec3 beamDir = targeted.m_82546_(muzzle).m_82541_();
            float tFrac = Mth.m_14036_(skill / MechanicalTank.RAIL_FIRE_TICK, 0f, 1f);
            // The lock-on look covers the last 8 ticks of the charge, 34 to 41.
            boolean lock = skill >= MechanicalTank.RAIL_LOCK_TICK;
            float blink = lock ? (Mth.m_14031_(age * 2.2f) > 0 ? 1f : 0.35f)
                               : (0.6f + 0.4f * Mth.m_14031_(age * 0.7f));

            // feixe fino de mira saindo do cano na direção do alvo
            Vec3 beamEnd = muzzle.m_82549_(beamDir.m_82490_(MechanicalTank.RAIL_RANGE));
            VfxShapes.tube(vc, mat, muzzle, beamEnd,
                    lock ? 0.05 : 0.025, lock ? 0.05 : 0.025, 6,
                    1.0f, lock ? 0.35f : 0.1f, lock ? 0.40f : 0.12f, 0.7f * blink,
                    0.15f * blink);
            if (lock) {
                VfxShapes.sphere(vc, mat, targeted, 0.25 + 0.10 * blink, 6, 10,
                        1.0f, 0.30f, 0.30f, 0.7f * blink);
                VfxShapes.axisRing(vc, mat, targeted, beamDir, 0.9 - 0.3 * blink,
                        0.06, 24, age * 0.2, 1.0f, 0.30f, 0.30f, 0.8f);
            }

            // carga acumulando no cano, com anéis sendo puxados para dentro
            double cr = 0.12 + 0.45 * tFrac * tFrac;
            VfxShapes.sphere(vc, mat, muzzle, cr * 1.8, 8, 14, 0.3f, 0.8f, 1.0f, 0.35f * tFrac);
            VfxShapes.sphere(vc, mat, muzzle, cr, 6, 12, 0.85f, 1.0f, 1.0f, 0.9f * tFrac);
            for (int i = 0; i < 4; i++) {
                // The four rings are a quarter cycle apart. Each ring moves back from the muzzle
                // by up to 2.2 blocks, shrinks, and grows more opaque before it wraps.
                float ph = (age * 0.09f + i / 4f) % 1f;
                Vec3 p = muzzle.m_82546_(beamDir.m_82490_(2.2 * ph));
                VfxShapes.axisRing(vc, mat, p, beamDir, 0.25 + 0.9 * (1 - ph) * tFrac,
                        0.07, 20, age * 0.15, 0.35f, 0.9f, 1.0f, 0.75f * tFrac * ph);
            }
            return;
        }

        float rt = skill - MechanicalTank.RAIL_FIRE_TICK;
        // The worked example is at rt = 1: on = 0.5 and prog = 1/14, so life ≈ 0.5 × (13/14)² ≈
        // 0.43. Life reaches zero at rt = 14.
        float prog = Mth.m_14036_(rt / MechanicalTank.RAIL_BEAM_TICKS, 0f, 1f);
        float on = Mth.m_14036_(rt / 2f, 0f, 1f);
        // intensidade: abre em 2 ticks e decai quadraticamente ao longo do disparo
        float life = on * (1f - prog) * (1f - prog);
        // Since life ≤ 0.003 once prog ≥ about 0.945, the beam is actually dropped from about rt
        // 13.2 onward.
        if (life <= 0.003f) return;

        Vec3 start = entity.getRailStart().m_82546_(pos);
        Vec3 end = entity.getRailEnd().m_82546_(pos);
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // This guard keeps the normalisation on the next line from dividing by a length near zero.
        if (len < 0.1) return;
        dir = dir.m_82490_(1.0 / len);

        // corpo do feixe: núcleo branco-quente + halo ciano + casca externa
        VfxShapes.tube(vc, mat, start, end, 0.22 * life + 0.03, 0.18 * life + 0.03, 12,
                1.0f, 1.0f, 1.0f, 0.95f * life, 0.85f * life);
        VfxShapes.tube(vc, mat, start, end, 0.55 * life, 0.45 * life, 12,
                0.35f, 0.90f, 1.0f, 0.5f * life, 0.4f * life);
        VfxShapes.tube(vc, mat, start, end, 1.0 * on * (1f - prog * 0.5f), 0.8 * on, 12,
                0.2f, 0.55f, 1.0f, 0.2f * life, 0.12f * life);

        // ondas de energia correndo ao longo do feixe
        int rings = Math.max(4, (int) (len / 1.6));
        for (int i = 0; i < rings; i++) {
            double t = (i + 0.5) / rings;
            // Flow wraps from 1 back to 0. The alpha below uses sin(flow·π), which is zero at both
            // ends, so the jump is invisible.
            double flow = (rt * 0.06 + t) % 1.0;
            Vec3 c = start.m_82549_(dir.m_82490_(flow * len));
            float a = 0.7f * life * (float) Math.sin(flow * Math.PI);
            VfxShapes.axisRing(vc, mat, c, dir, 0.5 + 0.6 * prog, 0.08, 18,
                    i * 0.7 + rt * 0.3, 0.5f, 0.95f, 1.0f, a);
        }

        // anéis de choque na saída do feixe + explosão no ponto de impacto
        VfxShapes.axisRing(vc, mat, start.m_82549_(dir.m_82490_(0.4 + prog * 1.6)), dir,
                0.6 + 2.4 * prog, 0.30 * (1f - prog) + 0.05, 28, 0, 0.7f, 1.0f, 1.0f, 0.8f * (1f - prog));
        VfxShapes.axisRing(vc, mat, start.m_82549_(dir.m_82490_(0.2 + prog * 0.8)), dir,
                0.4 + 1.4 * prog, 0.20 * (1f - prog) + 0.04, 24, 0, 1.0f, 1.0f, 1.0f, 0.6f * (1f - prog));
        VfxShapes.sphere(vc, mat, end, 0.4 + 1.6 * prog, 8, 16, 0.6f, 0.95f, 1.0f, 0.6f * (1f - prog));
        // onda no alvo (onde o feixe desce)
        VfxShapes.axisRing(vc, mat, end, dir, 0.6 + 2.8 * prog, 0.25, 32, 0, 0.4f, 0.9f, 1.0f, 0.7f * (1f - prog));
    }

    /** Escudo geodésico: pulso de ativação, casca esférica com malha de fios cintilante,
     *  anel orbital, anel de base e borda pontilhada no chão. */
    private void renderShield(VertexConsumer vc, Matrix4f mat, MechanicalTank entity, float age) {
        float total = entity.getShieldMaxTicks();
        // This counts from 0 up to 1 as the shield ticks fall 8 below the maximum. The clamp keeps
        // it at 1 for the rest of the shield.
        float intro = Mth.m_14036_((total - entity.getShieldTicks()) / MechanicalTank.SHIELD_INTRO_TICKS, 0f, 1f);
        // This is a cubic ease-out. For example, intro 0.5 gives up = 0.875.
        float up = 1f - (1f - intro) * (1f - intro) * (1f - intro); // ease-out
        int left = entity.getShieldTicks();
        // pisca nos últimos 30 ticks antes de acabar
        float flicker = left < 30
                ? (Mth.m_14031_(age * 1.6f) > -0.2f ? 1.0f : 0.25f)
                : 1.0f;
        // The hit flash is 1 on the hit tick and fades linearly to 0 over 8 ticks.
        float hit = Mth.m_14036_(1f - (age - entity.getShieldHitTick()) / 8f, 0f, 1f);
        // The radius grows from 40% to 100% of 2.7 and swells up to 4% on a hit. At full size with
        // hit = 1 it is 2.808.
        double r = MechanicalTank.SHIELD_RADIUS * (0.4 + 0.6 * up) * (1.0 + 0.04 * hit);
        Vec3 c = new Vec3(0, SHIELD_CENTER_HEIGHT, 0);
        float alpha = up * flicker;

        // cor ciano que clareia ao levar dano
        float cr = 0.3f + 0.7f * hit, cg = 0.85f + 0.15f * hit;
        // interior translúcido
        VfxShapes.sphere(vc, mat, c, r, 12, 24,
                cr, cg, 1.0f, (0.12f + 0.25f * hit) * alpha);

        // malha de fios sobre a casca: segmentos por latitude, girando devagar e cintilando
        double skew = age * 0.012;
        int lat = 6;
        for (int ib = 1; ib < lat; ib++) {
            double theta = Math.PI * ib / lat;
            int hex = 12;
            for (int j = 0; j < hex; j++) {
                // Odd latitudes are shifted half a cell, so neighbouring rows stagger.
                double off = ib % 2 * Math.PI / hex;
                double p0 = j * Math.PI * 2 / hex + off + skew;
                // Each segment spans 62% of its cell, which leaves gaps between segments.
                double p1 = p0 + Math.PI * 2 / hex * 0.62;
                // The wires sit 0.2% outside the shell so they do not share its depth.
                Vec3 a = VfxShapes.spherePoint(c, r * 1.002, theta, p0);
                Vec3 b = VfxShapes.spherePoint(c, r * 1.002, theta, p1);
                Vec3 v = VfxShapes.spherePoint(c, r * 1.002,
                        theta + Math.PI / lat * 0.5, (p0 + p1) * 0.5 + Math.PI / hex * 0.5);
                float shim = 0.5f + 0.5f * Mth.m_14031_((float) (age * 0.15 + ib * 1.3 + j * 0.9));
                float a2 = (0.35f + 0.4f * shim + 0.3f * hit) * alpha;
                VfxShapes.ribbon(vc, mat, a, b, 0.025, cr, cg, 1.0f, a2);
                VfxShapes.ribbon(vc, mat, b, v, 0.025, cr, cg, 1.0f, a2 * 0.8f);
            }
        }

        // anel orbital horizontal girando (energia orbitando a esfera)
        VfxShapes.axisRing(vc, mat, c, new Vec3(0, 1, 0), r, 0.10, 48,
                skew * 3.0, 0.5f, 0.95f, 1.0f, 0.7f * alpha);
        // anel de base no chão
        VfxShapes.flatRing(vc, mat, new Vec3(0, 0.06, 0), r * 0.95, 0.2, 48,
                0, 0.3f, 0.85f, 1.0f, 0.6f * alpha);
        // borda pontilhada no solo
        VfxShapes.dashedRing(vc, mat, new Vec3(0, 0.07, 0), r * 1.15, 0.10, 20,
                -age * 0.03, 0.4f, 0.9f, 1.0f, 0.5f * alpha);

        // pulso de ativação: anel horizontal subindo da base ao topo da esfera
        if (intro < 1f) {
            // The pulse height runs from −r to +r as intro goes from 0 to 1.
            Vec3 pulseCenter = c.m_82520_(0.0, r * (intro * 2.0 - 1.0), 0.0);
            // This is the circle's cross-section at that height. At intro 0.25 the height is −0.5r
            // and the radius is about 0.866r. The max(0, …) absorbs rounding just below zero.
            double pulseR = r * Math.sqrt(Math.max(0, 1.0 - (intro * 2.0 - 1.0) * (intro * 2.0 - 1.0)));
            VfxShapes.axisRing(vc, mat, pulseCenter, new Vec3(0, 1, 0),
                    pulseR, 0.15, 40, 0, 0.9f, 1.0f, 1.0f, 0.9f * (1f - intro));
        }
    }

    /** Rompimento do escudo: esfera expandindo, anel e parede no chão e estilhaços radiais. */
    private void renderShieldBurst(VertexConsumer vc, Matrix4f mat, float t) {
        float f = t / MechanicalTank.SHIELD_BURST_TICKS;
        float fade = (1f - f) * (1f - f);
        // The burst starts at the full shield radius of 2.7 and reaches 5.5 at f = 1. The square
        // root makes most of the growth early.
        double r = MechanicalTank.SHIELD_RADIUS + 2.8 * Math.sqrt(f);
        Vec3 c = new Vec3(0, SHIELD_CENTER_HEIGHT, 0);
        // esfera expandindo
        VfxShapes.sphere(vc, mat, c, r, 10, 20, 0.5f, 0.95f, 1.0f, 0.25f * fade);
        // anel no chão
        VfxShapes.flatRing(vc, mat, new Vec3(0, 0.08, 0), r * 1.05,
                0.6 * (1f - f) + 0.1, 48, 0, 0.4f, 0.9f, 1.0f, 0.85f * fade);
        // parede vertical ao longo do anel
        VfxShapes.wall(vc, mat, new Vec3(0, 0.08, 0), r * 1.05,
                1.4 * (1f - f) + 0.2, 48, 0.4f, 0.9f, 1.0f, 0.5f * fade);
        // estilhaços radiais espalhados pela casca
        for (int i = 0; i < 18; i++) {
            // The polar angle stays between 0.15π and 0.65π, keeping the shards between near the
            // top and just below the equator.
            double a = Math.PI * (0.15 + 0.5 * (i * 0.618 % 1.0));
            double b = i * 2.399;
            Vec3 p1 = VfxShapes.spherePoint(c, r * 0.92, a, b);
            Vec3 p2 = VfxShapes.spherePoint(c, r * 1.12, a, b + 0.05);
            VfxShapes.ribbon(vc, mat, p1, p2, 0.06, 0.8f, 1.0f, 1.0f, 0.9f * fade);
        }
    }
}
