/*
 * Draws a strike zone entirely from procedural shapes into the GLOW buffer, switching at
 * getDelay() from a warning phase to an aftermath phase. The style picks the colour and whether
 * the orbital or mortar variant of the height cue, column and impact column is drawn. Every shape
 * is placed relative to a ground point just above the entity origin.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.MechStrikeZone;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the {@link MechStrikeZone} telegraph: a pulsing danger ring, rotating markers,
 * a growing fill, a height cue and a descending strike column, then an aftermath
 * (shockwave + rising fireball) once the delay has passed. All shapes are procedural
 * and drawn into {@link FlyingSaucerRenderer#GLOW}.
 */
public final class MechStrikeZoneRenderer extends EntityRenderer<MechStrikeZone> {
    public MechStrikeZoneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MechStrikeZone entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        // Every shape shares this one consumer and the current pose matrix.
        VertexConsumer vertices = buffers.m_6299_(FlyingSaucerRenderer.GLOW);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Elapsed time counted from f_19797_, in the same units as getDelay().
        float time = entity.f_19797_ + partialTick;
        int delay = entity.getDelay();
        double radius = entity.getRadius();
        // Only the mortar style is non-orbital; the plasma style is orbital too.
        boolean orbital = entity.getStyle() != MechStrikeZone.STYLE_MORTAR;
        boolean plasma = entity.getStyle() == MechStrikeZone.STYLE_PLASMA;

        // Colours: plasma is (0.30, 0.90, 1.0), orbital is (1.0, 0.18, 0.22) and mortar is (1.0,
        // 0.52, 0.08).
        float red = plasma ? 0.30F : 1.0F;
        float green = plasma ? 0.90F : orbital ? 0.18F : 0.52F;
        float blue = plasma ? 1.0F : orbital ? 0.22F : 0.08F;
        // Layers below add 0.01 to 0.02 on top of this, so stacked flat shapes sit at distinct
        // heights.
        Vec3 ground = new Vec3(0.0, 0.06, 0.0);

        // At exactly time == delay, the aftermath starts at age 0.
        if (time < delay) {
            renderWarning(vertices, matrix, ground, radius, time, delay, orbital, red, green, blue);
        } else {
            renderAftermath(vertices, matrix, ground, radius, time - delay, orbital, red, green, blue);
        }
    }

    private void renderWarning(VertexConsumer vertices, Matrix4f matrix, Vec3 ground, double radius,
                               float time, int delay, boolean orbital, float red, float green, float blue) {
        // progress runs 0 to 1 over the delay (delay 40, time 10 gives 0.25). appear fades in over
        // the first 5 units. blink swings between 0.3 and 1.0, its frequency rising from 0.5 to
        // 2.1 as progress nears 1.
        float progress = Mth.m_14036_(time / delay, 0.0F, 1.0F);
        float appear = Mth.m_14036_(time / 5.0F, 0.0F, 1.0F);
        float blink = 0.65F + 0.35F * Mth.m_14031_(time * (0.5F + progress * 1.6F));

        // Solid danger ring + spinning hazard ring.
        VfxShapes.flatRing(vertices, matrix, ground, radius, 0.16, 48, 0.0, red, green, blue, 0.85F * appear * blink);
        VfxShapes.dashedRing(vertices, matrix, ground.m_82520_(0.0, 0.01, 0.0), radius * 0.82, 0.10, 16,
                time * 0.06, red, green, blue, 0.60F * appear);
        // Filling disc communicates the timer.
        VfxShapes.disc(vertices, matrix, ground.m_82520_(0.0, 0.015, 0.0), radius * progress, 32, red, green, blue, 0.40F * appear);
        VfxShapes.flatRing(vertices, matrix, ground.m_82520_(0.0, 0.02, 0.0), radius * progress, 0.08, 40, 0.0, 1.0F, 0.90F, 0.80F, 0.70F * appear);

        // Four slowly rotating radial markers.
        double gap = radius * 0.25;
        // Markers start 45 degrees off the axes, 90 degrees apart, and turn 0.02 radians per unit.
        // Each runs from a quarter of the radius out to 1.15 times it, past the ring.
        for (int i = 0; i < 4; i++) {
            double angle = i * Math.PI * 0.5 + Math.PI * 0.25 + time * 0.02;
            Vec3 direction = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            Vec3 inner = ground.m_82549_(direction.m_82490_(gap));
            Vec3 outer = ground.m_82549_(direction.m_82490_(radius * 1.15));
            VfxShapes.ribbon(vertices, matrix, inner, outer, 0.05, red, green, blue, 0.75F * appear * blink);
        }

        // Height cue for the incoming delivery.
        if (orbital) {
            // A thin column FALL_HEIGHT tall whose radius widens from 0.05 to 0.13 as progress
            // reaches 1.
            VfxShapes.cylinder(vertices, matrix, ground, new Vec3(0.0, 1.0, 0.0),
                    MechStrikeZone.FALL_HEIGHT, 0.05 + 0.08 * progress, red, green, blue, 0.25F * appear * blink);
        } else {
            // Wall ring that grows taller as the timer runs out.
            VfxShapes.wall(vertices, matrix, ground, radius, 0.9 + 0.5 * progress, 32,
                    red, green, blue, 0.30F * appear * blink);
        }

        // Last 7 ticks: the striking column descends to the ground.
        float fallStart = delay - MechStrikeZone.FALL_TICKS;
        if (time >= fallStart) {
            // Squaring fall makes the head accelerate: halfway through, fall is 0.5 and the head
            // is still at 0.75 of FALL_HEIGHT.
            float fall = Mth.m_14036_((time - fallStart) / MechStrikeZone.FALL_TICKS, 0.0F, 1.0F);
            float eased = fall * fall;
            double headHeight = MechStrikeZone.FALL_HEIGHT * (1.0F - eased);
            Vec3 head = ground.m_82520_(0.0, headHeight, 0.0);
            // The tail trails 7 above the head for orbital strikes and 3.5 for mortar.
            Vec3 tail = head.m_82520_(0.0, orbital ? 7.0 : 3.5, 0.0);
            // Given the colours above, blue exceeds 0.9 only for plasma (1.0 against 0.22 or
            // 0.08), so the style is recovered from the colour passed in.
            boolean plasma = blue > 0.9F;
            VfxShapes.tube(vertices, matrix, head, tail, orbital ? 0.38 : 0.28, 0.02, 10,
                    plasma ? 0.80F : 1.0F, plasma ? 1.0F : 0.85F, plasma ? 1.0F : 0.60F, 0.9F, 0.0F);
            VfxShapes.tube(vertices, matrix, head, tail, orbital ? 0.75 : 0.50, 0.05, 10,
                    red, green, blue, 0.45F, 0.0F);
            VfxShapes.sphere(vertices, matrix, head, orbital ? 0.40 : 0.30, 6, 10,
                    plasma ? 0.9F : 1.0F, plasma ? 1.0F : 0.95F, plasma ? 1.0F : 0.85F, 0.9F);
        }
    }

    private void renderAftermath(VertexConsumer vertices, Matrix4f matrix, Vec3 ground, double radius,
                                 float age, boolean orbital, float red, float green, float blue) {
        // fade is quadratic, so progress 0.5 already cuts the alpha to 0.25.
        float progress = Mth.m_14036_(age / MechStrikeZone.AFTERMATH_TICKS, 0.0F, 1.0F);
        float fade = (1.0F - progress) * (1.0F - progress);

        // Thermal flash over the impact disc.
        VfxShapes.disc(vertices, matrix, ground.m_82520_(0.0, 0.02, 0.0), radius * (1.10 + progress),
                32, 1.0F, 0.95F, 0.85F, 0.80F * fade);
        // Expanding shockwave ring + shockwave wall.
        double shock = radius * (0.6 + 1.6 * progress);
        // Ring radius grows from 0.6 to 2.2 times the zone radius while its width shrinks from 0.6
        // to 0.1; the wall height drops from 1.4 to 0.2.
        VfxShapes.flatRing(vertices, matrix, ground, shock, 0.5 * (1.0F - progress) + 0.1, 48,
                0.0, red, green, blue, 0.90F * fade);
        VfxShapes.wall(vertices, matrix, ground, shock, 1.2 * (1.0F - progress) + 0.2, 48,
                red, green, blue, 0.55F * fade);
        // Growing fireball.
        double ball = radius * (0.35 + 0.65 * Math.sqrt(progress));
        boolean plasma = blue > 0.9F;
        // Fireball radius grows with the square root of progress, fast at first: at 0.25 it is
        // 0.675 of the radius, with its centre raised by 0.4 of its own size.
        VfxShapes.sphere(vertices, matrix, ground.m_82520_(0.0, ball * 0.4, 0.0), ball, 8, 16,
                plasma ? 0.5F : 1.0F, plasma ? 0.95F : 0.75F, plasma ? 1.0F : 0.4F, 0.4F * fade);
        // Impact column shrinks and fades after orbital strikes.
        if (orbital && progress < 0.5F) {
            // column falls from 1 at impact to 0 at half of the aftermath, shrinking both radius
            // and alpha.
            float column = 1.0F - progress / 0.5F;
            VfxShapes.cylinder(vertices, matrix, ground, new Vec3(0.0, 1.0, 0.0), MechStrikeZone.FALL_HEIGHT,
                    0.6 * column, 1.0F, 0.85F, 0.8F, 0.6F * column);
            VfxShapes.cylinder(vertices, matrix, ground, new Vec3(0.0, 1.0, 0.0), MechStrikeZone.FALL_HEIGHT,
                    1.2 * column, red, green, blue, 0.25F * column);
        }
    }

    @Override
    public ResourceLocation m_5478_(MechStrikeZone entity) {
        return new ResourceLocation("textures/misc/white.png");
    }
}
