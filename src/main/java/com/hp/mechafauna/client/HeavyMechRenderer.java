/*
 * Draws the heavy mech's GeckoLib model through the base renderer, then layers glowing skill
 * effects on top. The render method reads the entity's active action and an interpolated skill
 * tick each frame and picks the effect: a marked path and thrusters for the rocket charge, a
 * gathering core and then a shockwave for overload, plus an aura whenever the mech is overloaded.
 * All shapes go into one buffer from FlyingSaucerRenderer.GLOW through VfxShapes helpers, placed
 * relative to the entity's position. While either big skill runs, the visibility test uses a much
 * wider box so the effects stay drawn when the body is off screen.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.HeavyMech;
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

// Renders the heavy mech; culling uses an enlarged box while its big skills are active
public final class HeavyMechRenderer extends GeoEntityRenderer<HeavyMech>
{
    /**
     * Fallback reference axis for building a frame around a lightning strand.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final double CORE_HEIGHT = 2.2; // height of the core effects

    public HeavyMechRenderer(EntityRendererProvider.Context context)
    {
        // The "heavy_mech" key is handed to MechModel to select this mech's model.
        super(context, new MechModel<>("heavy_mech"));
    }

    /**
     * Outside ROCKET_CHARGE and OVERLOAD this gives the same answer as the base class.
     */
    @Override
    public boolean m_5523_(HeavyMech entity, Frustum frustum, double camX, double camY, double camZ)
    {
        // Charge and overload effects reach far beyond the hitbox
        if (HeavyMech.ROCKET_CHARGE.equals(entity.getActiveAction()) || HeavyMech.OVERLOAD.equals(entity.getActiveAction()))
        {
            // The box is widened by 11 on each horizontal side and 3 vertically. The charge path
            // runs CHARGE_LENGTH + 1.5 ahead and the release wave spreads across the ground, so
            // they need room well beyond the body.
            AABB huge = entity.m_20191_().m_82377_(11.0D, 3.0D, 11.0D);
            return frustum.m_113029_(huge);
        }
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(HeavyMech entity, float entityYaw, float partialTick, PoseStack stack, MultiBufferSource bufferSource, int packedLight)
    {
        super.m_7392_(entity, entityYaw, partialTick, stack, bufferSource, packedLight);

        // The model above is still drawn in this case; only the effects are skipped.
        if (entity.m_21224_())
        {
            return;
        }

        VertexConsumer consumer = bufferSource.m_6299_(FlyingSaucerRenderer.GLOW);
        Matrix4f matrix = stack.m_85850_().m_252922_();
        Vec3 pos = entity.m_20318_(partialTick);
        // Tick count plus the partial tick, so every time-driven animation below moves smoothly
        // between ticks; skillTick is built the same way.
        float time = entity.f_19797_ + partialTick;
        String action = entity.getActiveAction();
        float skillTick = entity.getSkillTick() + partialTick;

        if (HeavyMech.ROCKET_CHARGE.equals(action))
        {
            this.renderCharge(consumer, matrix, entity, pos, partialTick, skillTick, time);
        }
        else if (HeavyMech.OVERLOAD.equals(action))
        {
            this.renderOverload(consumer, matrix, skillTick, time);
        }

        // Checked separately from the action, so the aura can draw on top of the charge or
        // overload effects.
        if (entity.isOverloaded())
        {
            this.renderOverloadAura(consumer, matrix, entity, time);
        }
    }

    private void renderCharge(VertexConsumer consumer, Matrix4f matrix, HeavyMech entity, Vec3 pos, float partialTick, float skillTick, float time)
    {
        // Flattened to the horizontal plane and rescaled so the path and thrusters stay level.
        // Right is forward turned a quarter turn sideways.
        Vec3 forward = Vec3.m_82498_(0.0F, entity.getChargeYaw()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);

        if (skillTick < HeavyMech.CHARGE_DASH_START)
        {
            // The origin is stored in world space, so the entity position is subtracted to match
            // the entity-relative drawing. The 0.07 lift keeps the strip off the ground surface.
            Vec3 origin = entity.getChargeOrigin().m_82546_(pos).m_82520_(0.0D, 0.07D, 0.0D);
            double length = HeavyMech.CHARGE_LENGTH + 1.5D;
            // Fades in over six ticks, e.g. skillTick 3 gives 0.5.
            float appear = Mth.m_14036_(skillTick / 6.0F, 0.0F, 1.0F);
            float lock = skillTick >= HeavyMech.CHARGE_LOCK_TICK ? 1.0F : 0.0F;
            // Pulse swings between 0.4 and 1.0. Once the lock tick is reached, its rate triples
            // from 0.6 to 1.8, and the rails also turn from dim to bright orange.
            float pulse = 0.7F + 0.3F * Mth.m_14031_(time * (0.6F + lock * 1.2F));
            float grow = Mth.m_14036_(skillTick / HeavyMech.CHARGE_DASH_START, 0.0F, 1.0F);

            // Ground strip and rails marking the charge path
            this.groundStrip(consumer, matrix, origin, forward, right, length, 1.15D, 1.0F, 0.25F, 0.1F, 0.22F * appear);
            // The second strip sits 0.005 higher to draw over the first and grows from zero to
            // full length as skillTick approaches CHARGE_DASH_START, so its length shows how soon
            // the dash starts.
            this.groundStrip(consumer, matrix, origin.m_82520_(0.0D, 0.005D, 0.0D), forward, right, length * grow, 1.15D, 1.0F,
                0.45F, 0.15F, 0.35F * appear);
            for (int side = -1; side <= 1; side += 2)
            {
                Vec3 railOffset = right.m_82490_(side * 1.15D);
                VfxShapes.ribbon(consumer, matrix, origin.m_82549_(railOffset),
                    origin.m_82549_(railOffset).m_82549_(forward.m_82490_(length)), 0.04D, 1.0F, 0.3F + 0.4F * lock, 0.1F, 0.85F * appear * pulse);
            }

            // Chevrons travelling along the strip
            for (int i = 0; i < 6; i++)
            {
                // The six chevrons start evenly spaced along the path, slide forward 0.35 per tick
                // and wrap to the start at the end of the path.
                double offset = (time * 0.35D + i * length / 6.0D) % length;
                Vec3 head = origin.m_82549_(forward.m_82490_(offset + 0.6D));
                Vec3 left = origin.m_82549_(forward.m_82490_(offset)).m_82549_(right.m_82490_(0.7D));
                Vec3 rightLeg = origin.m_82549_(forward.m_82490_(offset)).m_82546_(right.m_82490_(0.7D));
                // A sine over the position along the path, so chevrons are invisible at both ends
                // and brightest halfway.
                float edge = 0.8F * appear * Mth.m_14031_((float) (offset / length * Math.PI));
                VfxShapes.ribbon(consumer, matrix, left, head, 0.06D, 1.0F, 0.6F, 0.2F, edge);
                VfxShapes.ribbon(consumer, matrix, rightLeg, head, 0.06D, 1.0F, 0.6F, 0.2F, edge);
            }

            // Thrusters warm up during the wind-up
            float rigid = Mth.m_14036_((skillTick - 4.0F) / 10.0F, 0.0F, 1.0F);
            this.thrusters(consumer, matrix, forward, right, 0.6D + 0.6D * rigid, rigid * 0.6F, time);
            return;
        }

        // From the dash start to tick 28 the full thrusters, nose cone and rings are drawn. After
        // tick 28 the charge draws nothing.
        if (skillTick <= 28.0F)
        {
            this.thrusters(consumer, matrix, forward, right, 3.2D, 1.0F, time);

            // Hot nose cone and shock rings
            Vec3 tip = forward.m_82490_(1.4D).m_82520_(0.0D, 1.6D, 0.0D);
            VfxShapes.tube(consumer, matrix, tip, tip.m_82546_(forward.m_82490_(2.6D)), 0.3D, 1.9D, 16, 1.0F, 0.85F, 0.6F, 0.45F, 0.0F);
            for (int i = 0; i < 3; i++)
            {
                // Each of the three rings has a phase in [0, 1), spaced a third apart. Over its
                // cycle a ring moves from 1.2 ahead to 2.8 behind, widens from 1.6 to 2.5 and
                // fades from 0.55 to zero.
                double phase = (time * 0.4D + i / 3.0D) % 1.0D;
                Vec3 rippleCenter = forward.m_82490_(1.2D - phase * 4.0D).m_82520_(0.0D, 1.6D, 0.0D);
                VfxShapes.axisRing(consumer, matrix, rippleCenter, forward, 1.6D + phase * 0.9D, 0.12D, 24, 0.0D, 1.0F, 0.8F, 0.5F, 0.55F * (float) (1.0D - phase));
            }
        }
    }

    private void thrusters(VertexConsumer consumer, Matrix4f matrix, Vec3 forward, Vec3 right, double length, float intensity, float time)
    {
        // Skips near-invisible exhaust, which is what hides the thrusters during the first four
        // ticks of the charge.
        if (intensity <= 0.01F)
        {
            return;
        }
        // Flicker ranges from 0.7 to 1.0 and scales how far the plume reaches.
        float flicker = 0.85F + 0.15F * Mth.m_14031_(time * 2.3F);
        for (int side = -1; side <= 1; side += 2)
        {
            // One nozzle on each side, 0.7 out from the centre line, 0.9 behind and 2.5 up. The
            // plume runs backwards and sinks by a quarter of its length.
            Vec3 nozzle = forward.m_82490_(-0.9D).m_82549_(right.m_82490_(side * 0.7D)).m_82520_(0.0D, 2.5D, 0.0D);
            Vec3 end = nozzle.m_82546_(forward.m_82490_(length * flicker)).m_82520_(0.0D, -0.25D * length, 0.0D);
            // A narrow bright inner tube under a wider orange outer tube gives a hot core, plus a
            // ring around the nozzle mouth.
            VfxShapes.tube(consumer, matrix, nozzle, end, 0.22D, 0.05D, 10, 1.0F, 0.95F, 0.8F, 0.9F * intensity, 0.0F);
            VfxShapes.tube(consumer, matrix, nozzle, end, 0.42D, 0.12D, 10, 1.0F, 0.45F, 0.1F, 0.55F * intensity, 0.0F);
            VfxShapes.axisRing(consumer, matrix, nozzle, forward, 0.32D, 0.08D, 12, 0.0D, 1.0F, 0.6F, 0.2F, 0.8F * intensity);
        }
    }

    // Flat quad along the ground that fades towards its far end
    private void groundStrip(VertexConsumer consumer, Matrix4f matrix, Vec3 origin, Vec3 forward, Vec3 right, double length, double halfWidth, float red, float green, float blue, float alpha)
    {
        if (length <= 0.01D || alpha <= 0.003F)
        {
            return;
        }
        Vec3 end = origin.m_82549_(forward.m_82490_(length));
        // The four corners go in order around the quad: near right, near left, far left, far
        // right. The far corners use 40% of the alpha, which gives the fade.
        VfxShapes.vertex(consumer, matrix, origin.m_82549_(right.m_82490_(halfWidth)), red, green, blue, alpha);
        VfxShapes.vertex(consumer, matrix, origin.m_82546_(right.m_82490_(halfWidth)), red, green, blue, alpha);
        VfxShapes.vertex(consumer, matrix, end.m_82546_(right.m_82490_(halfWidth)), red, green, blue, alpha * 0.4F);
        VfxShapes.vertex(consumer, matrix, end.m_82549_(right.m_82490_(halfWidth)), red, green, blue, alpha * 0.4F);
    }

    private void renderOverload(VertexConsumer consumer, Matrix4f matrix, float skillTick, float time)
    {
        Vec3 core = new Vec3(0.0D, CORE_HEIGHT, 0.0D);

        if (skillTick < HeavyMech.OVERLOAD_PULSE_TICK)
        {
            // Charging: energy gathers at the core, with contracting rings and a red dashed ring on the ground
            float powerCharge = Mth.m_14036_(skillTick / HeavyMech.OVERLOAD_PULSE_TICK, 0.0F, 1.0F);
            float size = 0.8F + 0.2F * Mth.m_14031_(time * (0.8F + powerCharge * 2.0F));
            for (int i = 0; i < 3; i++)
            {
                // Each ring shrinks from radius 6.8 towards 0.8 as phase rises, while its alpha
                // grows with phase, so rings brighten as they close in. Each is set 0.01 higher
                // than the last so they don't overlap.
                float phase = (time * 0.05F + i / 3.0F) % 1.0F;
                VfxShapes.flatRing(consumer, matrix, new Vec3(0.0D, 0.08D + i * 0.01D, 0.0D), 0.8D + 6.0D * (1.0F - phase),
                    0.18D, 48, time * 0.02D * (i + 1), 0.35F, 0.85F, 1.0F, powerCharge * phase * 0.8F);
            }
            VfxShapes.dashedRing(consumer, matrix, new Vec3(0.0D, 0.07D, 0.0D), 3.6D, 0.2D, 18, -time * 0.05D, 1.0F, 0.3F, 0.2F, 0.7F * powerCharge);
            VfxShapes.sphere(consumer, matrix, core, 0.25D + 0.75D * powerCharge * size, 8, 16, 0.4F, 0.9F, 1.0F, 0.3F + 0.4F * powerCharge);
            VfxShapes.sphere(consumer, matrix, core, 0.15D + 0.35D * powerCharge, 6, 12, 1.0F, 1.0F, 1.0F, 0.8F * powerCharge);
            for (int i = 0; i < 3; i++)
            {
                double tilt = i * Math.PI / 3.0D + time * 0.07D;
                Vec3 axis = new Vec3(Math.sin(tilt), Math.cos(tilt * 0.7D), Math.cos(tilt));
                VfxShapes.axisRing(consumer, matrix, core, axis, 1.3D + 0.4D * i, 0.09D, 32, time * 0.1D, 0.4F, 0.9F, 1.0F, 0.6F * powerCharge);
            }
            for (int i = 0; i < 6; i++)
            {
                // The seed changes only every two ticks, so each bolt holds its shape for two
                // ticks and then jumps. Outer ends lie 3.8 out at heights from 0.4 to 3.4.
                double seed = Math.floor(time * 0.5D) * 7.31D + i * 13.7D;
                double angle = i * Math.PI / 3.0D + Math.sin(seed) * 0.5D;
                Vec3 outer = new Vec3(Math.cos(angle) * 3.8D, 0.4D + (Math.sin(seed * 1.7D) * 0.5D + 0.5D) * 3.0D, Math.sin(angle) * 3.8D);
                this.lightning(consumer, matrix, outer, core, seed, 0.06D, 0.6F, 0.95F, 1.0F, 0.75F * powerCharge * size);
            }
            return;
        }

        // Release: an expanding shockwave that fades out over 18 ticks
        float wave = skillTick - HeavyMech.OVERLOAD_PULSE_TICK;
        if (wave > 18.0F)
        {
            return;
        }
        float progress = Mth.m_14036_(wave / 18.0F, 0.0F, 1.0F);
        // Quadratic fade: at wave 9, progress is 0.5 and alpha is 0.25.
        float alpha = (1.0F - progress) * (1.0F - progress);
        // The radius comes from HeavyMech.overloadWaveRadius, so the drawn ring follows whatever
        // wave radius that method computes.
        double radius = HeavyMech.overloadWaveRadius(wave);
        Vec3 waveCenter = new Vec3(0.0D, 0.1D, 0.0D);

        VfxShapes.flatRing(consumer, matrix, waveCenter, radius, 0.5D + 1.2D * (1.0F - progress), 64, 0.0D, 0.35F, 0.9F, 1.0F, 0.9F * alpha);
        VfxShapes.flatRing(consumer, matrix, waveCenter.m_82520_(0.0D, 0.01D, 0.0D), radius, 0.12D, 64, 0.0D, 1.0F, 1.0F, 1.0F, alpha);
        VfxShapes.wall(consumer, matrix, waveCenter, radius, 2.2D * (1.0F - progress) + 0.3D, 64, 0.4F, 0.9F, 1.0F, 0.6F * alpha);
        VfxShapes.sphere(consumer, matrix, core.m_82492_(0.0D, 1.0D, 0.0D), radius * 0.85D, 10, 24, 0.35F, 0.8F, 1.0F, 0.18F * alpha);
        VfxShapes.sphere(consumer, matrix, core, 1.6D * (1.0F - progress) + 0.1D, 8, 16, 1.0F, 1.0F, 1.0F, 0.8F * alpha);
        // Arcs from the core out to the wave front
        for (int arc = 0; arc < 10; arc++)
        {
            // Ten arcs 36 degrees apart that turn slowly as the wave grows. Flooring wave in the
            // seed reshapes them once per tick.
            double angle = arc * Math.PI * 2.0D / 10.0D + wave * 0.05D;
            Vec3 end = new Vec3(Math.cos(angle) * radius, 0.3D + Math.sin(arc * 2.1D) * 0.4D, Math.sin(angle) * radius);
            this.lightning(consumer, matrix, core, end, arc * 3.3D + Math.floor(wave), 0.07D, 0.6F, 0.95F, 1.0F, 0.7F * alpha);
        }
    }

    private void renderOverloadAura(VertexConsumer consumer, Matrix4f matrix, HeavyMech entity, float time)
    {
        // Fades out as the remaining overload ticks run down
        float intensity = Mth.m_14036_(entity.getOverloadTicks() / 20.0F, 0.0F, 1.0F);
        // The product of two sines keeps wobble between 0.5 and 1.0 with an irregular beat.
        float wobble = 0.75F + 0.25F * Mth.m_14031_(time * 1.7F) * Mth.m_14031_(time * 0.31F);
        Vec3 core = new Vec3(0.0D, CORE_HEIGHT, 0.0D);

        // Faint heat haze around the body
        VfxShapes.sphere(consumer, matrix, core.m_82492_(0.0D, 0.3D, 0.0D), 2.3D, 8, 18, 1.0F, 0.2F, 0.12F, 0.1F * wobble * intensity);

        // Two tilted rings spinning around the core
        VfxShapes.axisRing(consumer, matrix, core, new Vec3(Math.sin(time * 0.05D), 1.0D, Math.cos(time * 0.05D)).m_82541_().m_82520_(0.4D, 0.0D, 0.0D), 2.0D, 0.1D, 40, time * 0.12D, 1.0F, 0.3F, 0.15F, 0.7F * intensity);
        VfxShapes.axisRing(consumer, matrix, core, new Vec3(Math.cos(time * 0.04D), 0.6D, -Math.sin(time * 0.04D)), 1.7D, 0.08D, 40, -time * 0.15D, 1.0F, 0.55F, 0.2F, 0.6F * intensity);

        // Dashed ring and thin outer ring on the ground
        VfxShapes.dashedRing(consumer, matrix, new Vec3(0.0D, 0.06D, 0.0D), 2.4D, 0.16D, 12, time * 0.04D, 1.0F, 0.25F, 0.15F, 0.6F * wobble * intensity);
        VfxShapes.flatRing(consumer, matrix, new Vec3(0.0D, 0.05D, 0.0D), 2.9D, 0.08D, 48, 0.0D, 1.0F, 0.4F, 0.2F, 0.45F * intensity);

        // Occasional arcs around the core
        if ((int) time / 3 % 2 == 0)
        {
            double seed = Math.floor(time / 3.0D) * 5.17D;
            Vec3 inner = core.m_82520_(Math.sin(seed) * 1.4D, Math.cos(seed * 1.3D) * 1.2D, Math.cos(seed) * 1.4D);
            Vec3 outer = core.m_82520_(Math.sin(seed + 2.4D) * 1.6D, -1.6D, Math.cos(seed + 2.4D) * 1.6D);
            this.lightning(consumer, matrix, inner, outer, seed, 0.05D, 1.0F, 0.5F, 0.3F, 0.8F * intensity);
        }
    }

    // Short jittered strand between two points built from ribbon segments; shared by the
    // charging core, the shockwave, and the overload aura
    private void lightning(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to, double seed, double width, float red, float green, float blue, float alpha)
    {
        if (alpha <= 0.003F)
        {
            return;
        }
        Vec3 dir = to.m_82546_(from);
        // When the strand is nearly vertical, crossing with UP would give an almost zero vector,
        // so the X axis is used instead. Side and up then form a frame across the strand for the
        // jitter.
        Vec3 ref = Math.abs(dir.m_82541_().f_82480_) > 0.95D ? new Vec3(1.0D, 0.0D, 0.0D) : UP;
        Vec3 side = dir.m_82537_(ref).m_82541_();
        Vec3 up = side.m_82537_(dir).m_82541_();
        // Jitter is 12% of the strand's length, so long and short bolts look equally jagged.
        double jag = dir.m_82553_() * 0.12D;
        Vec3 last = from;
        int steps = 6;
        for (int i = 1; i <= steps; i++)
        {
            double t = (double) i / steps;
            Vec3 point = from.m_82549_(dir.m_82490_(t));
            // Only the interior points are displaced, so the bolt still starts at from and ends at
            // to.
            if (i < steps)
            {
                // The offsets depend only on the seed and the step index, so the same seed redraws
                // the same shape every frame.
                point = point.m_82549_(side.m_82490_(Math.sin(seed * 3.1D + i * 2.7D) * jag))
                    .m_82549_(up.m_82490_(Math.cos(seed * 1.9D + i * 4.3D) * jag));
            }
            // Each segment is drawn twice: a wider, dimmer coloured glow, then a thin white core
            // at full alpha.
            VfxShapes.ribbon(consumer, matrix, last, point, width * 2.2D, red, green, blue, alpha * 0.4F);
            VfxShapes.ribbon(consumer, matrix, last, point, width, 1.0F, 1.0F, 1.0F, alpha);
            last = point;
        }
    }

}
