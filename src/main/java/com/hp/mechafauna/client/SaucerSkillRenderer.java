/*
 * Draws the flying saucer boss's skill effects and its rage aura each frame, building every shape
 * from VfxShapes primitives in the boss-relative frame. render is the only entry point. It draws
 * the aura first, then hands off to one skill routine picked by the boss's skill id, passing a
 * frame-smoothed age. Each skill routine splits its own timeline into phases by comparing that age
 * with FlyingSaucerBoss timing constants. Within a frame it returns after the first phase that
 * matches, so only one phase is ever drawn.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 円盤ボスのスキル演出:
 * <ul>
 *   <li>ID1 重力井戸: 重力球の射出 → 集束する重力井戸 → 炸裂</li>
 *   <li>ID2 ハロー掃射: 円盤の縁から地面を掃く6本のビーム</li>
 *   <li>ID3 プラズマ雨: 腹部のチャージと上空への連射</li>
 * </ul>
 * 座標は全てボス位置からの相対座標で扱う。
 */
final class SaucerSkillRenderer {
    /**
     * The class holds only static drawing helpers, so the private constructor keeps it from being
     * created.
     */
    private SaucerSkillRenderer() {
    }

    /**
     * Adds this frame's effect geometry to the given consumer under the given matrix. partialTick
     * is added to every tick count, so the motion between game ticks stays smooth.
     */
    static void render(VertexConsumer vertices, Matrix4f matrix, FlyingSaucerBoss saucer, float partialTick) {
        // This smoothed boss position is the reference point that every world point is shifted by
        // before drawing.
        Vec3 saucerPos = saucer.m_20318_(partialTick);

        // 武器の破損数に応じたRAGEオーラ
        int destroyedWeapons = saucer.destroyedWeaponCount();
        // The aura needs at least one destroyed weapon and the boss's m_6084_ check. Its age comes
        // from the f_19797_ field plus partialTick rather than from the skill tick, so it keeps
        // running between skills.
        if (destroyedWeapons > 0 && saucer.m_6084_()) {
            renderRage(vertices, matrix,
                    saucer.getLaserOrigin(saucerPos).m_82546_(saucerPos),
                    saucer.f_19797_ + partialTick, destroyedWeapons);
        }

        int skillId = saucer.getSkillId();
        // The aura is drawn before this check, so it still shows when no skill is active.
        if (skillId == FlyingSaucerBoss.SKILL_NONE) {
            return;
        }
        // The skill age starts from the boss's skill tick. Every phase boundary in the routines
        // below is measured on this value.
        float age = saucer.getSkillTick() + partialTick;
        // The laser origin is read in world space and also kept boss-relative. Halo sweep and
        // plasma rain draw from the relative copy.
        Vec3 originW = saucer.getLaserOrigin(saucerPos);
        Vec3 origin = originW.m_82546_(saucerPos);
        Vec3 targetW = saucer.getSkillPoint();
        switch (skillId) {
            case FlyingSaucerBoss.SKILL_GRAVITY_WELL -> {
                // The well's ground marker sits on the skill point snapped with arguments 0.5 and
                // 24, so the warning rings lie on terrain below the floating well.
                Vec3 foot = saucer.snapToGround(targetW, 0.5, 24.0).m_82546_(saucerPos);
                Vec3 target = targetW.m_82546_(saucerPos);
                // The gravity orb launches from the stored skill origin, not from the laser origin
                // that the other skills use.
                renderGravityWell(vertices, matrix, saucer.getSkillOrigin().m_82546_(saucerPos), target, foot, age);
            }
            // Halo sweep gets the world-space target and the boss position, because it snaps each
            // beam's impact to the ground itself.
            case FlyingSaucerBoss.SKILL_HALO_SWEEP -> renderHaloSweep(vertices, matrix, saucer,
                    origin, targetW, saucerPos, age);
            case FlyingSaucerBoss.SKILL_PLASMA_RAIN -> renderPlasmaRain(vertices, matrix, origin, age);
            default -> {
            }
        }
    }

    /**
     * Rage strength scales with the number of destroyed weapons. For example, 2 destroyed gives
     * intensity 0.5 and a ring of radius 1.6 + 1.0 = 2.6 and width 0.18 + 0.16 = 0.34. Both the
     * ring's opacity and its flicker rate rise with intensity.
     */
    private static void renderRage(VertexConsumer vertices, Matrix4f matrix,
            Vec3 origin, float age, int weaponsDestroyed) {
        float intensity = weaponsDestroyed / 4.0F;
        float flicker = 0.7F + 0.3F * Mth.m_14031_(age * (0.4F + intensity * 0.9F));
        // 足元の憤怒リング
        VfxShapes.flatRing(vertices, matrix, origin.m_82520_(0, 0.2, 0),
                1.6 + weaponsDestroyed * 0.5, 0.18 + 0.08 * weaponsDestroyed,
                40, age * 0.06, 1.0F, 0.25F, 0.12F, 0.35F * intensity * flicker);

        // The core sphere and the discharge rings appear only at four or more destroyed weapons.
        if (weaponsDestroyed >= 4) {
            // 全滅: 赤いコア＋傾いた放電リング3本
            VfxShapes.sphere(vertices, matrix, origin.m_82520_(0, 0.4, 0),
                    1.2 + 0.15 * Mth.m_14031_(age * 0.7F), 8, 14,
                    1.0F, 0.3F, 0.15F, 0.28F * flicker);
            for (int i = 0; i < 3; i++) {
                // Offsets of 2.1 radians place the three ring tilts roughly a third of a turn
                // apart, and the shared age term turns them all slowly.
                double a = age * (0.05) + i * 2.1;
                Vec3 tilt = new Vec3(Math.sin(a) * 0.5, 1.0, Math.cos(a) * 0.5).m_82541_();
                VfxShapes.axisRing(vertices, matrix, origin.m_82520_(0, 0.4, 0), tilt,
                        2.4 + i * 0.5, 0.10, 32, age * 0.1, 1.0F, 0.45F, 0.2F, 0.4F * flicker);
            }
        }
    }
    /**
     * Three phases run in sequence by age: orb launch before GRAVITY_DROP_TICKS, the active well
     * until GRAVITY_COLLAPSE_TICK, then the detonation. Each phase returns early.
     */
    private static void renderGravityWell(VertexConsumer vertices, Matrix4f matrix,
            Vec3 origin, Vec3 target, Vec3 foot, float age) {
        if (age < FlyingSaucerBoss.GRAVITY_DROP_TICKS) {
            // チャージ: 重力球の射出＋警告リングの展開
            float g = age / FlyingSaucerBoss.GRAVITY_DROP_TICKS;
            // Squaring the progress makes the orb start slowly and then speed up toward the
            // target. At half the drop time the factor is 0.25.
            Vec3 sphere = origin.m_165921_(target, g * g);
            // 発射口と重力球の間のプラズマの糸
            VfxShapes.tube(vertices, matrix, origin, sphere, 0.08, 0.35, 10,
                    0.6F, 0.3F, 1.0F, 0.10F, 0.6F);
            // 紫の重力球と明るい核
            VfxShapes.sphere(vertices, matrix, sphere, 0.75, 8, 14,
                    0.6F, 0.3F, 1.0F, 0.5F);
            VfxShapes.sphere(vertices, matrix, sphere, 0.35, 6, 10,
                    1.0F, 0.9F, 1.0F, 0.95F);
            // 地上の警告リング
            float p = Mth.m_14036_(age / 6.0F, 0, 1);
            VfxShapes.dashedRing(vertices, matrix, foot.m_82520_(0, 0.06, 0),
                    FlyingSaucerBoss.GRAVITY_PULL_RADIUS, 0.14, 24,
                    age * 0.04, 0.65F, 0.35F, 1.0F, 0.45F * p);
            // This collapse ring grows with g, so it reaches the full collapse radius just as the
            // orb arrives.
            VfxShapes.flatRing(vertices, matrix, foot.m_82520_(0, 0.07, 0),
                    FlyingSaucerBoss.GRAVITY_COLLAPSE_RADIUS * g, 0.18, 40, 0,
                    1.0F, 0.35F, 0.85F, 0.6F * p);
            return;
        }
        if (age < FlyingSaucerBoss.GRAVITY_COLLAPSE_TICK) {
            // 重力井戸: 層状の球と傾いた環、中心へ流れ込む粒子
            float field = age - FlyingSaucerBoss.GRAVITY_DROP_TICKS;
            float charge = Mth.m_14036_(field / FlyingSaucerBoss.GRAVITY_PULL_TICKS, 0, 1);
            float reveal = Mth.m_14036_(field / 6.0F, 0, 1);
            // The body pulses faster as charge rises. Its base radius grows from 0.9 to 1.5 over
            // the charge and is scaled by reveal, so it begins at size zero.
            float bodyScale = 0.90F + 0.10F * Mth.m_14031_(age * (0.6F + charge * 1.4F));
            double body = (0.9 + charge * 0.6) * bodyScale * reveal;
            // 外側の淡い層から内側の明るい核へ重ねる
            VfxShapes.sphere(vertices, matrix, target, body * 1.8, 10, 18,
                    0.30F, 0.10F, 0.60F, 0.22F * reveal);
            VfxShapes.sphere(vertices, matrix, target, body, 10, 18,
                    0.55F, 0.20F, 0.95F, 0.5F * reveal);
            VfxShapes.sphere(vertices, matrix, target, body * 0.42, 8, 12,
                    1.0F, 0.92F, 1.0F, 0.95F * reveal);
            VfxShapes.axisRing(vertices, matrix, target, new Vec3(0, 1, 0),
                    body * 1.2, 0.10, 40, age * 0.12, 1.0F, 0.85F, 1.0F, 0.9F * reveal);
            // ゆっくり傾きを変える環3本
            for (int hand = 0; hand < 3; hand++) {
                // Each of the three rings has its own precession speed, a 2.1-radian phase offset,
                // a larger radius and a thinner, fainter band than the one before.
                double tilt = age * (0.018 + hand * 0.006) + hand * 2.1;
                Vec3 axis = new Vec3(Math.sin(tilt) * 0.38, 1.0, Math.cos(tilt) * 0.38).m_82541_();
                VfxShapes.axisRing(vertices, matrix, target, axis,
                        body * (2.1 + hand * 0.95), 0.34 - hand * 0.08, 56,
                        age * (0.14 - hand * 0.035), 0.62F, 0.32F, 1.0F,
                        (0.55F - hand * 0.13F) * reveal);
            }
            // 中心へ吸い込まれる粒子
            for (int particle = 0; particle < 20; particle++) {
                // The yaw and pitch formulas spread the 20 particles over fixed directions around
                // the well, so the pattern stays the same from frame to frame.
                double yaw = particle * Math.PI * 2.0 / 20.0 + particle * 0.41;
                double pitch = Math.sin(particle * 1.7) * 0.55;
                Vec3 outward = new Vec3(Math.cos(yaw) * Math.cos(pitch),
                        Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
                // inward cycles from 0 to 1 with each particle out of step by 0.137. The start
                // point slides from the pull radius toward the centre, and alpha rises with
                // inward, so streaks brighten as they close in.
                float inward = (age * (0.03F + charge * 0.03F) + particle * 0.137F) % 1.0F;
                double from = (1.0 - inward) * FlyingSaucerBoss.GRAVITY_PULL_RADIUS;
                Vec3 start = target.m_82549_(outward.m_82490_(from));
                // Each streak is at most 2.2 long, and its inner end never goes below the body
                // radius. A streak starting at 1.0 with a body of 1.5 collapses to a reversed
                // stub.
                Vec3 end = target.m_82549_(outward.m_82490_(Math.max(body, from - 2.2)));
                VfxShapes.ribbon(vertices, matrix, start, end, 0.07,
                        0.72F, 0.45F, 1.0F, 0.6F * inward * reveal);
            }
            // 地上の範囲表示
            float breathing = 0.6F + 0.4F * Mth.m_14031_(age * (0.4F + charge * 1.8F));
            // The pull-radius ring breathes inward by up to 4 percent and turns opposite to the
            // launch-phase ring.
            double pull = 1.0 - 0.04 * Mth.m_14031_(age * 0.3F);
            VfxShapes.dashedRing(vertices, matrix, foot.m_82520_(0, 0.06, 0),
                    FlyingSaucerBoss.GRAVITY_PULL_RADIUS * pull, 0.14, 24,
                    -age * 0.04, 0.65F, 0.35F, 1.0F, 0.45F * reveal);
            VfxShapes.flatRing(vertices, matrix, foot.m_82520_(0, 0.07, 0),
                    FlyingSaucerBoss.GRAVITY_COLLAPSE_RADIUS, 0.22, 48, 0,
                    1.0F, 0.30F, 0.80F, (0.35F + 0.50F * charge) * reveal * breathing);
            VfxShapes.disc(vertices, matrix, foot.m_82520_(0, 0.05, 0),
                    FlyingSaucerBoss.GRAVITY_COLLAPSE_RADIUS * charge, 40, 0.6F, 0.2F, 0.9F,
                    0.2F * reveal);
            // 範囲の縁に立つ力場
            VfxShapes.wall(vertices, matrix, foot.m_82520_(0, 0.05, 0),
                    FlyingSaucerBoss.GRAVITY_COLLAPSE_RADIUS,
                    0.5 + 1.0 * charge, 48, 1.0F, 0.30F, 0.80F,
                    0.25F * charge * breathing);
            // This beam joins the well to its ground point. Its length comes from the f_82480_
            // difference, floored at zero.
            VfxShapes.cylinder(vertices, matrix, target, new Vec3(0, -1, 0),
                    Math.max(0, target.f_82480_ - foot.f_82480_),
                    0.08 + 0.12 * charge, 0.7F, 0.4F, 1.0F, 0.35F * reveal);
            return;
        }
        // Detonation progress runs over GRAVITY_AFTERMATH_TICKS, counted from the collapse tick.
        float fade = age - FlyingSaucerBoss.GRAVITY_COLLAPSE_TICK;
        float detonation = Mth.m_14036_(fade / FlyingSaucerBoss.GRAVITY_AFTERMATH_TICKS, 0, 1);
        double burst = FlyingSaucerBoss.GRAVITY_COLLAPSE_RADIUS;
        // Squared fade drops quickly: at half progress the opacity factor is 0.25.
        float observedFade = (1.0F - detonation) * (1.0F - detonation);
        VfxShapes.sphere(vertices, matrix, target,
                0.2 + 1.6 * (1 - detonation), 8, 14, 1.0F, 1.0F, 1.0F, 0.95F * observedFade);
        // The square root makes the shell expand fastest early. At progress 0.25 it reaches 0.25 +
        // 0.45 = 0.7 of the collapse radius.
        VfxShapes.sphere(vertices, matrix, target,
                burst * (0.25 + 0.90 * Math.sqrt(detonation)), 10, 20,
                0.75F, 0.45F, 1.0F, 0.45F * observedFade);
        // 炸裂: 広がる衝撃波と地上の波紋
        VfxShapes.axisRing(vertices, matrix, target, new Vec3(0, 1, 0),
                burst * (0.4 + 1.6 * detonation), 0.6 * (1 - detonation) + 0.1, 64, 0,
                0.85F, 0.6F, 1.0F, 0.9F * observedFade);
        Vec3 impact = foot.m_82520_(0, 0.06, 0);
        VfxShapes.flatRing(vertices, matrix, impact,
                burst * (0.5 + 1.5 * detonation), 0.5 * (1 - detonation) + 0.12, 64, 0,
                0.8F, 0.4F, 1.0F, 0.85F * observedFade);
        VfxShapes.wall(vertices, matrix, impact,
                burst * (0.5 + 1.5 * detonation),
                2.2 * (1.0F - detonation) + 0.2, 64, 0.7F, 0.35F, 1.0F,
                0.5F * observedFade);
        VfxShapes.disc(vertices, matrix, impact,
                burst * (1 + detonation * 0.4), 40, 1.0F, 0.85F, 1.0F, 0.4F * observedFade);
    }

    /**
     * Draws six rim emitters charging over HALO_CHARGE_TICKS, then beams that sweep the ground for
     * HALO_FIRE_TICKS, then a fading end ring. Beam angles and ground points come from
     * FlyingSaucerBoss helpers that take sweep age and emitter index.
     */
    private static void renderHaloSweep(VertexConsumer vertices, Matrix4f matrix,
            FlyingSaucerBoss saucer, Vec3 laser, Vec3 target, Vec3 saucerPos, float age) {
        final float r = 1.0F, g = 0.28F, b = 0.62F;
        Vec3 haloOrigin = laser.m_82520_(0, 0.9, 0);
        Vec3 targetLocal = target.m_82546_(saucerPos);
        float charge = Mth.m_14036_(age / FlyingSaucerBoss.HALO_CHARGE_TICKS, 0, 1);
        // sweepAge is negative while charging and crosses zero when firing starts.
        float sweepAge = age - FlyingSaucerBoss.HALO_CHARGE_TICKS;
        float ringPulse = 0.80F + 0.20F * Mth.m_14031_(age * 0.9F);
        // The rim glow's opacity factor reaches its cap once charge is about 0.71, since 0.71 ×
        // 1.4 is about 1.
        VfxShapes.flatRing(vertices, matrix, haloOrigin, FlyingSaucerBoss.HALO_RIM_RADIUS,
                0.35, 64, age * 0.05, r, g, b, 0.75F * Math.min(1, charge * 1.4F) * ringPulse);
        VfxShapes.flatRing(vertices, matrix, haloOrigin.m_82520_(0, 0.02, 0),
                FlyingSaucerBoss.HALO_RIM_RADIUS, 0.10, 64, 0, 1.0F, 0.9F, 0.95F, 0.8F * charge);
        // During charge the emitters sit at their sweep-start angles and preview the full path
        // each beam will trace.
        if (sweepAge < 0) {
            // チャージ中: 各発射口と掃射軌跡の予告線
            int segments = 20;
            for (int emitter = 0; emitter < FlyingSaucerBoss.HALO_BEAMS; emitter++) {
                double theta = FlyingSaucerBoss.haloAngle(0, emitter);
                Vec3 emitterW = haloOrigin.m_82520_(Math.cos(theta) * FlyingSaucerBoss.HALO_RIM_RADIUS,
                        0, Math.sin(theta) * FlyingSaucerBoss.HALO_RIM_RADIUS);
                VfxShapes.sphere(vertices, matrix, emitterW, 0.2 + 0.3 * charge, 6, 10,
                        1.0F, 0.85F, 0.95F, 0.85F * charge);
                Vec3 prev = null;
                for (int i = 0; i <= segments; i++) {
                    // The 21 samples span the firing window evenly in steps of HALO_FIRE_TICKS
                    // divided by 20.
                    float groundAge = i * FlyingSaucerBoss.HALO_FIRE_TICKS / (float) segments;
                    Vec3 ground = FlyingSaucerBoss.haloGroundPoint(targetLocal, groundAge, emitter)
                            .m_82520_(0, 0.06, 0);
                    // Only the first segments × charge segments are drawn, so the preview path
                    // grows with charge. At charge 0.5 it runs to sample 10, half the path.
                    if (prev != null && i <= segments * charge) {
                        VfxShapes.ribbon(vertices, matrix, prev, ground, 0.12, r, g, b, 0.35F * charge);
                    }
                    prev = ground;
                }
                // A thin leader line links each emitter to its first impact point.
                Vec3 startGround = FlyingSaucerBoss.haloGroundPoint(targetLocal, 0, emitter);
                VfxShapes.ribbon(vertices, matrix, emitterW, startGround, 0.05, r, g, b,
                        0.30F * charge * ringPulse);
            }
            VfxShapes.dashedRing(vertices, matrix, targetLocal.m_82520_(0, 0.07, 0),
                    FlyingSaucerBoss.HALO_END_RADIUS, 0.16, 36,
                    age * 0.02, r, g, b, 0.40F * charge);
            return;
        }
        // After firing, the end ring fades out over 8 ticks.
        if (sweepAge >= FlyingSaucerBoss.HALO_FIRE_TICKS) {
            float settle = Mth.m_14036_(1 - (sweepAge - FlyingSaucerBoss.HALO_FIRE_TICKS) / 8.0F, 0, 1);
            VfxShapes.flatRing(vertices, matrix, targetLocal.m_82520_(0, 0.06, 0),
                    FlyingSaucerBoss.HALO_END_RADIUS, 0.6, 72, 0, r, g, b, 0.5F * settle);
            return;
        }
        // Beam energy is the smaller of a rise over the first 3 firing ticks and a fall over the
        // last 6. Both beam width and opacity scale with it.
        float energy = Math.min(
                Mth.m_14036_(sweepAge / 3.0F, 0, 1),
                Mth.m_14036_((FlyingSaucerBoss.HALO_FIRE_TICKS - sweepAge) / 6.0F, 0, 1));
        float flicker = 1.0F + 0.1F * Mth.m_14031_(age * 1.4F);
        for (int emitter = 0; emitter < FlyingSaucerBoss.HALO_BEAMS; emitter++) {
            double theta = FlyingSaucerBoss.haloAngle(sweepAge, emitter);
            Vec3 emitterW = haloOrigin.m_82520_(Math.cos(theta) * FlyingSaucerBoss.HALO_RIM_RADIUS,
                    0, Math.sin(theta) * FlyingSaucerBoss.HALO_RIM_RADIUS);
            // 地面に沿わせた着弾点
            Vec3 foot = saucer.snapToGround(
                    FlyingSaucerBoss.haloGroundPoint(target, sweepAge, emitter), 6, 10)
                    .m_82546_(saucerPos).m_82520_(0, 0.05, 0);
            // The impact point is snapped to the ground with arguments 6 and 10 and raised 0.05. A
            // wide outer beam and a thin bright core share that same line.
            VfxShapes.tube(vertices, matrix, emitterW, foot, 0.50 * energy * flicker, 0.75 * energy * flicker, 10, r, g, b, 0.30F * energy, 0.45F * energy);
            VfxShapes.tube(vertices, matrix, emitterW, foot, 0.16 * energy, 0.24 * energy, 8, 1.0F, 0.88F, 0.95F, 0.95F * energy, 0.95F * energy);
            VfxShapes.sphere(vertices, matrix, emitterW, 0.45 * energy * flicker, 6, 10, 1.0F, 0.7F, 0.85F, 0.8F * energy);
            VfxShapes.disc(vertices, matrix, foot, 1.3 * flicker * energy, 24, r, g, b, 0.55F * energy);
            VfxShapes.flatRing(vertices, matrix, foot.m_82520_(0, 0.01, 0),
                    1.8 * flicker * energy, 0.35, 32, age * 0.08, 1.0F, 0.75F, 0.85F, 0.75F * energy);
            VfxShapes.wall(vertices, matrix, foot, 1.1 * energy,
                    1.4 * energy * flicker, 24, r, g, b, 0.45F * energy);
            // 跡: 過去位置を遡って小さい残光
            for (int trail = 1; trail <= 12; trail++) {
                // The trail steps back 1.5 ticks per sample for up to 12 samples, and stops at the
                // start of firing.
                float trailAge = sweepAge - trail * 1.5F;
                if (trailAge < 0) {
                    break;
                }
                // Older samples are fainter and narrower. Sample 1 has fade 11/12 and width about
                // 1.21.
                float fade = 1.0F - trail / 12.0F;
                Vec3 prev = FlyingSaucerBoss.haloGroundPoint(targetLocal, trailAge, emitter)
                        .m_82520_(0, 0.05, 0);
                Vec3 cur = FlyingSaucerBoss.haloGroundPoint(targetLocal, trailAge + 1.5F, emitter)
                        .m_82520_(0, 0.05, 0);
                // Trail points are computed without ground snapping, so their height is set to the
                // current impact's height to keep the trail on the same plane.
                prev = new Vec3(prev.f_82479_, foot.f_82480_, prev.f_82481_);
                cur = new Vec3(cur.f_82479_, foot.f_82480_, cur.f_82481_);
                VfxShapes.ribbon(vertices, matrix, prev, cur, 1.1 * fade + 0.2,
                        1.0F, 0.42F, 0.18F, 0.5F * fade * energy);
            }
        }
        // 掃射中の輪の位置
        VfxShapes.flatRing(vertices, matrix, targetLocal.m_82520_(0, 0.07, 0),
                FlyingSaucerBoss.haloRadius(sweepAge), 0.08, 72, 0, r, g, b, 0.35F * energy);
    }
    /**
     * The belly core charges over PLASMA_CHARGE_TICKS. Upward flashes follow for PLASMA_SHOTS
     * intervals, and then the core fades.
     */
    private static void renderPlasmaRain(VertexConsumer vertices, Matrix4f matrix,
            Vec3 saucer, float age) {
        final float pr = 0.3F, pg = 0.9F, pb = 1.0F;
        float charge = Mth.m_14036_(age / FlyingSaucerBoss.PLASMA_CHARGE_TICKS, 0, 1);
        // The shot window lasts the shot count times the interval, measured from the end of the
        // charge.
        int totalShotTicks = FlyingSaucerBoss.PLASMA_SHOTS * FlyingSaucerBoss.PLASMA_INTERVAL;
        float rainTick = age - FlyingSaucerBoss.PLASMA_CHARGE_TICKS;
        // endRamp stays at 1 until the shot window ends and falls over the next 8 ticks. Taking
        // the minimum with charge gives a single rise and fall for the core.
        float endRamp = Mth.m_14036_((totalShotTicks + 8 - rainTick) / 8.0F, 0, 1);
        float burst = Math.min(charge, endRamp);
        float flicker = 0.85F + 0.15F * Mth.m_14031_(age * 1.1F);
        Vec3 core = saucer.m_82520_(0, -0.4, 0);
        // 腹部のチャージコア
        VfxShapes.sphere(vertices, matrix, core, (0.3 + 0.9 * burst) * flicker, 8, 14,
                pr, pg, pb, 0.4F * burst);
        VfxShapes.sphere(vertices, matrix, core, (0.15 + 0.4 * burst) * flicker, 6, 10,
                0.9F, 1.0F, 1.0F, 0.9F * burst);
        for (int spiral = 0; spiral < 3; spiral++) {
            // Each spiral ring cycles t from 0 to 1, shrinking its radius from 3.4 to 0.4 while
            // its opacity rises. The three rings are a third of a cycle apart, so rings seem to
            // keep converging on the core.
            float t = ((age * 0.06F) + spiral / 3.0F) % 1.0F;
            VfxShapes.flatRing(vertices, matrix, core.m_82520_(0, -0.1 * spiral, 0),
                    0.4 + 3.0 * (1 - t), 0.1 + 0.1 * (1 - t), 32, age * 0.04,
                    pr, pg, pb, 0.55F * t * burst);
        }
        // The flashes appear only inside the shot window. The core above keeps drawing through the
        // charge and the fade-out.
        if (rainTick < 0 || rainTick >= totalShotTicks) {
            return;
        }
        // 5tickごとに上空へ撃ち出す閃光
        float sinceShot = rainTick % FlyingSaucerBoss.PLASMA_INTERVAL;
        // A flash lasts the first 3 ticks of each interval and dims linearly as life drops from 1
        // to 0.
        if (sinceShot < 3.0F) {
            float life = 1.0F - sinceShot / 3.0F;
            // The column starts at 0.2 of its 34-block length and reaches full length at about
            // 0.96 ticks into the flash.
            double grow = Math.min(1, sinceShot / 1.2F + 0.2F);
            VfxShapes.cylinder(vertices, matrix, core, new Vec3(0, 1, 0),
                    34.0 * grow, 0.45 * life, 0.4F, 0.95F, 1.0F, 0.6F * life);
            VfxShapes.cylinder(vertices, matrix, core, new Vec3(0, 1, 0),
                    34.0 * grow, 0.15 * life, 0.95F, 1.0F, 1.0F, 0.95F * life);
            // 発射口の閃光輪
            VfxShapes.flatRing(vertices, matrix, core,
                    1.2 + 2.0 * (1 - life), 0.3 * life + 0.05, 32, 0,
                    0.6F, 1.0F, 1.0F, 0.8F * life);
        }
    }
}
