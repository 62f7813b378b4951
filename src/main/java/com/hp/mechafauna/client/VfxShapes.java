/*
 * Builds vertex data for procedural effect shapes: dashed and flat rings, discs, walls, cylinders,
 * ribbons, tubes and spheres. Each shape walks angular steps, computes corner points, and passes
 * each one through the shared vertex helper, which applies the pose matrix and colour and then
 * ends the vertex. Every loop step writes exactly four vertices, so output always comes in groups
 * of four. Every shape except cylinder returns before writing anything when alpha is at or below
 * 0.003. The three static constants are the only shared data.
 */
package com.hp.mechafauna.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Primitive-shape helpers for ability VFX: every function emits quads (four vertices each, with
 * position and colour) into a {@link VertexConsumer} using the given pose matrix.
 */
public final class VfxShapes {
    /**
     * Basis direction paired with FORWARD: horizontal shapes weight SIDE by the cosine and FORWARD
     * by the sine of each angle. SIDE is also the fallback reference in ribbon, tube and axisRing.
     */
    private static final Vec3 SIDE = new Vec3(1.0, 0.0, 0.0);
    private static final Vec3 FORWARD = new Vec3(0.0, 0.0, 1.0);
    /**
     * Default reference direction for building a perpendicular frame in ribbon, tube and axisRing;
     * it is replaced by SIDE when the axis lies too close to it.
     */
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private VfxShapes() {}

    /**
     * A ring of arc dashes on the horizontal plane around {@code center}. Each dash spans 60% of its
     * slot with uniform alpha, so a time-varying {@code phase} reads as rotation.
     */
    public static void dashedRing(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 center,
            double radius,
            double width,
            int dashes,
            double phase,
            float r,
            float g,
            float b,
            float a) {
        // Skips shapes too faint to see, writing no vertices at all.
        if (a <= 0.003F) {
            return;
        }
        double outer = radius + width * 0.5;
        double inner = radius - width * 0.5;
        // Angular width of one dash plus its gap. For example, dashes = 6 gives slot = PI/3 (60°),
        // a 36° dash and a 24° gap. With dashes at zero or below, the loop never runs and nothing
        // is emitted.
        double slot = Math.PI * 2.0 / dashes;
        for (int dash = 0; dash < dashes; dash++) {
            // Phase is added to every dash equally, so changing it shifts the whole pattern
            // without changing spacing.
            double startAngle = dash * slot + phase;
            double endAngle = startAngle + slot * 0.6;
            Vec3 startDir = SIDE.m_82490_(Math.cos(startAngle)).m_82549_(FORWARD.m_82490_(Math.sin(startAngle)));
            Vec3 endDir = SIDE.m_82490_(Math.cos(endAngle)).m_82549_(FORWARD.m_82490_(Math.sin(endAngle)));
            // Corner order is inner start, outer start, outer end, inner end, walking the quad's
            // perimeter. Reordering these would cross the quad's edges.
            vertex(vertices, matrix, center.m_82549_(startDir.m_82490_(inner)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(startDir.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(endDir.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(endDir.m_82490_(inner)), r, g, b, a);
        }
    }

    /**
     * An open twelve-sided cylinder {@code length} long along {@code direction} from {@code start},
     * with uniform colour. The cross-section always lies in the horizontal plane.
     */
    public static void cylinder(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 start,
            Vec3 direction,
            double length,
            double radius,
            float r,
            float g,
            float b,
            float a) {
        // Unlike the other shapes, there is no alpha or length guard here, so every call emits 12
        // quads (48 vertices).
        Vec3 end = start.m_82549_(direction.m_82490_(length));
        int sides = 12;
        for (int side = 0; side < sides; side++) {
            // Dividing by sides / 2.0 = 6 gives 30° steps. At side 11, angleA = 11·PI/6 and angleB
            // = 2·PI, closing the loop back at angle zero.
            double angleA = Math.PI * side / (sides / 2.0);
            double angleB = Math.PI * (side + 1) / (sides / 2.0);
            // Offsets keep a zero second component and are not derived from direction, so a tilted
            // direction produces a sheared tube rather than a perpendicular cross-section.
            Vec3 offsetA = new Vec3(Math.cos(angleA) * radius, 0.0, Math.sin(angleA) * radius);
            Vec3 offsetB = new Vec3(Math.cos(angleB) * radius, 0.0, Math.sin(angleB) * radius);
            vertex(vertices, matrix, start.m_82549_(offsetA), r, g, b, a);
            vertex(vertices, matrix, start.m_82549_(offsetB), r, g, b, a);
            vertex(vertices, matrix, end.m_82549_(offsetB), r, g, b, a);
            vertex(vertices, matrix, end.m_82549_(offsetA), r, g, b, a);
        }
    }

    /**
     * A flat ring on the horizontal plane at {@code center}; the inner edge is drawn at a quarter of
     * the outer edge's alpha.
     */
    public static void flatRing(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 center,
            double radius,
            double width,
            int segments,
            double phase,
            float r,
            float g,
            float b,
            float a) {
        if (a <= 0.003F || radius <= 0.0) {
            return;
        }
        double outer = radius + width * 0.5;
        // Clamped at zero so an oversized width cannot push the inner edge past the center. For
        // example, radius 1 with width 3 gives outer 2.5 and inner 0.
        double inner = Math.max(0.0, radius - width * 0.5);
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0 * segment / segments + phase;
            // Each segment's angleB equals the next segment's angleA, so neighbouring quads share
            // edges and the ring has no gaps.
            double angleB = Math.PI * 2.0 * (segment + 1) / segments + phase;
            Vec3 dirA = SIDE.m_82490_(Math.cos(angleA)).m_82549_(FORWARD.m_82490_(Math.sin(angleA)));
            Vec3 dirB = SIDE.m_82490_(Math.cos(angleB)).m_82549_(FORWARD.m_82490_(Math.sin(angleB)));
            vertex(vertices, matrix, center.m_82549_(dirA.m_82490_(inner)), r, g, b, a * 0.25F);
            vertex(vertices, matrix, center.m_82549_(dirA.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(dirB.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(dirB.m_82490_(inner)), r, g, b, a * 0.25F);
        }
    }

    /** A flat disc on the horizontal plane, opaque at the center and fading to transparent at the rim. */
    public static void disc(
            VertexConsumer vertices, Matrix4f matrix, Vec3 center, double radius, int segments, float r, float g, float b, float a) {
        if (a <= 0.003F) {
            return;
        }
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0 * segment / segments;
            double angleB = Math.PI * 2.0 * (segment + 1) / segments;
            // The center is written first and last, so each quad collapses into a triangle:
            // center, rim at angleA, rim at angleB. The zero alpha on the rim vertices produces
            // the fade.
            vertex(vertices, matrix, center, r, g, b, a);
            vertex(vertices, matrix, center.m_82520_(Math.cos(angleA) * radius, 0.0, Math.sin(angleA) * radius), r, g, b, 0.0F);
            vertex(vertices, matrix, center.m_82520_(Math.cos(angleB) * radius, 0.0, Math.sin(angleB) * radius), r, g, b, 0.0F);
            vertex(vertices, matrix, center, r, g, b, a);
        }
    }

    /**
     * A vertical wall ring around {@code center}, solid at the bottom and fading upward to
     * transparent.
     */
    public static void wall(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 center,
            double radius,
            double height,
            int segments,
            float r,
            float g,
            float b,
            float a) {
        if (a <= 0.003F) {
            return;
        }
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0 * segment / segments;
            double angleB = Math.PI * 2.0 * (segment + 1) / segments;
            // Both bottom corners are computed once and then reused with a height offset for the
            // top edge, so top and bottom stay vertically aligned.
            Vec3 bottomA = center.m_82520_(Math.cos(angleA) * radius, 0.0, Math.sin(angleA) * radius);
            Vec3 bottomB = center.m_82520_(Math.cos(angleB) * radius, 0.0, Math.sin(angleB) * radius);
            vertex(vertices, matrix, bottomA, r, g, b, a);
            vertex(vertices, matrix, bottomB, r, g, b, a);
            // Top corners get alpha 0 while bottom corners keep a, so the wall fades along its
            // height.
            vertex(vertices, matrix, bottomB.m_82520_(0.0, height, 0.0), r, g, b, 0.0F);
            vertex(vertices, matrix, bottomA.m_82520_(0.0, height, 0.0), r, g, b, 0.0F);
        }
    }

    /** Two perpendicular crossed strips along the line from {@code from} to {@code to}. */
    public static void ribbon(
            VertexConsumer vertices, Matrix4f matrix, Vec3 from, Vec3 to, double width, float r, float g, float b, float a) {
        Vec3 axis = to.m_82546_(from);
        // Returns when the axis has m_82556_ below 1e-8 or alpha is negligible, so the later
        // m_82541_ calls are never reached in those cases.
        if (a <= 0.003F || axis.m_82556_() < 1e-8) {
            return;
        }
        Vec3 across = axis.m_82537_(UP);
        // When the axis lines up with UP, the first m_82537_ result is near zero, so SIDE replaces
        // it as the strip's offset direction.
        if (across.m_82556_() < 1e-8) {
            across = SIDE;
        }
        across = across.m_82541_().m_82490_(width);
        // The second offset comes from the axis and the first offset, giving the second strip that
        // crosses the first.
        Vec3 through = axis.m_82537_(across).m_82541_().m_82490_(width);
        // Each offset yields one quad from from−offset to to+offset, so every drawn ribbon writes
        // exactly eight vertices.
        for (Vec3 offset : new Vec3[] {across, through}) {
            vertex(vertices, matrix, from.m_82546_(offset), r, g, b, a);
            vertex(vertices, matrix, from.m_82549_(offset), r, g, b, a);
            vertex(vertices, matrix, to.m_82549_(offset), r, g, b, a);
            vertex(vertices, matrix, to.m_82546_(offset), r, g, b, a);
        }
    }

    /**
     * A tapered faceted tube from {@code from} to {@code to}; radius and alpha go from the start
     * values at {@code from} to the end values at {@code to}.
     */
    public static void tube(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 from,
            Vec3 to,
            double fromRadius,
            double toRadius,
            int sides,
            float r,
            float g,
            float b,
            float fromAlpha,
            float toAlpha) {
        Vec3 axis = to.m_82546_(from);
        // The tube is still drawn when only one end is visible, because it returns early only when
        // both alphas are negligible.
        if ((fromAlpha <= 0.003F && toAlpha <= 0.003F) || axis.m_82556_() < 1e-8) {
            return;
        }
        Vec3 along = axis.m_82541_();
        // SIDE is used as reference instead of UP when the magnitude of along.f_82480_ exceeds
        // 0.95, so the reference never nearly matches along. localX and localY then form the
        // cross-section frame.
        Vec3 reference = (Math.abs(along.f_82480_) > 0.95) ? SIDE : UP;
        Vec3 localX = along.m_82537_(reference).m_82541_();
        Vec3 localY = localX.m_82537_(along).m_82541_();
        for (int side = 0; side < sides; side++) {
            double angleA = Math.PI * 2.0 * side / sides;
            double angleB = Math.PI * 2.0 * (side + 1) / sides;
            Vec3 dirA = localX.m_82490_(Math.cos(angleA)).m_82549_(localY.m_82490_(Math.sin(angleA)));
            Vec3 dirB = localX.m_82490_(Math.cos(angleB)).m_82549_(localY.m_82490_(Math.sin(angleB)));
            // Each side's quad runs from the two from-ring corners to the matching to-ring
            // corners. Radius and alpha therefore vary linearly along the quad, which produces the
            // taper.
            vertex(vertices, matrix, from.m_82549_(dirA.m_82490_(fromRadius)), r, g, b, fromAlpha);
            vertex(vertices, matrix, from.m_82549_(dirB.m_82490_(fromRadius)), r, g, b, fromAlpha);
            vertex(vertices, matrix, to.m_82549_(dirB.m_82490_(toRadius)), r, g, b, toAlpha);
            vertex(vertices, matrix, to.m_82549_(dirA.m_82490_(toRadius)), r, g, b, toAlpha);
        }
    }

    /**
     * A flat ring around an arbitrary {@code axis} through {@code center}; the inner edge is drawn at
     * a quarter of the outer edge's alpha.
     */
    public static void axisRing(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 center,
            Vec3 axis,
            double radius,
            double width,
            int segments,
            double phase,
            float r,
            float g,
            float b,
            float a) {
        // The axis check comes before m_82541_ so that near-zero axes are rejected up front.
        if (a <= 0.003F || radius <= 0.0 || axis.m_82556_() < 1e-8) {
            return;
        }
        Vec3 along = axis.m_82541_();
        Vec3 reference = (Math.abs(along.f_82480_) > 0.95) ? SIDE : UP;
        Vec3 localX = along.m_82537_(reference).m_82541_();
        Vec3 localY = localX.m_82537_(along).m_82541_();
        double outer = radius + width * 0.5;
        // The inner clamp and the inner-edge alpha of a·0.25 match flatRing. Only the plane
        // differs, being spanned by localX and localY.
        double inner = Math.max(0.0, radius - width * 0.5);
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0 * segment / segments + phase;
            double angleB = Math.PI * 2.0 * (segment + 1) / segments + phase;
            Vec3 dirA = localX.m_82490_(Math.cos(angleA)).m_82549_(localY.m_82490_(Math.sin(angleA)));
            Vec3 dirB = localX.m_82490_(Math.cos(angleB)).m_82549_(localY.m_82490_(Math.sin(angleB)));
            vertex(vertices, matrix, center.m_82549_(dirA.m_82490_(inner)), r, g, b, a * 0.25F);
            vertex(vertices, matrix, center.m_82549_(dirA.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(dirB.m_82490_(outer)), r, g, b, a);
            vertex(vertices, matrix, center.m_82549_(dirB.m_82490_(inner)), r, g, b, a * 0.25F);
        }
    }

    /**
     * A faceted UV sphere: latitude bands from the top pole to the bottom pole times azimuth
     * segments, one quad per cell; quads at the poles are degenerate triangles.
     */
    public static void sphere(
            VertexConsumer vertices,
            Matrix4f matrix,
            Vec3 center,
            double radius,
            int rings,
            int segments,
            float r,
            float g,
            float b,
            float a) {
        if (a <= 0.003F || radius <= 0.0) {
            return;
        }
        for (int ring = 0; ring < rings; ring++) {
            // theta runs from 0 at the first ring to PI at the last. For example, rings = 4 gives
            // bands at 0, 45°, 90°, 135° and 180°.
            double theta0 = Math.PI * ring / rings;
            double theta1 = Math.PI * (ring + 1) / rings;
            // More opaque toward the poles, more transparent toward the equator.
            float a0 = a * (0.55F + 0.45F * (float) Math.abs(Math.cos(theta0)));
            // For example, theta = 0 gives a, theta = PI/2 gives 0.55·a, and theta = PI gives a
            // again. Each band's two edges may differ in alpha, so the shading blends across the
            // band.
            float a1 = a * (0.55F + 0.45F * (float) Math.abs(Math.cos(theta1)));
            // rings × segments quads in total. For example, 8 × 16 gives 128 quads, or 512
            // vertices.
            for (int segment = 0; segment < segments; segment++) {
                double phi0 = Math.PI * 2.0 * segment / segments;
                double phi1 = Math.PI * 2.0 * (segment + 1) / segments;
                // Corners are visited nw, ne, se, sw so that each quad's perimeter is walked in
                // order. At theta 0 or PI, nw and ne (or se and sw) coincide.
                Vec3 nw = spherePoint(center, radius, theta0, phi0);
                Vec3 ne = spherePoint(center, radius, theta0, phi1);
                Vec3 se = spherePoint(center, radius, theta1, phi1);
                Vec3 sw = spherePoint(center, radius, theta1, phi0);
                vertex(vertices, matrix, nw, r, g, b, a0);
                vertex(vertices, matrix, ne, r, g, b, a0);
                vertex(vertices, matrix, se, r, g, b, a1);
                vertex(vertices, matrix, sw, r, g, b, a1);
            }
        }
    }

    /**
     * Converts polar angle theta and azimuth phi into a point near center. The second offset
     * component is cos(theta)·radius, and the other two are cos(phi) and sin(phi) times
     * sin(theta)·radius. At theta = 0 the ring term is 0, so phi has no effect.
     */
    public static Vec3 spherePoint(Vec3 center, double radius, double theta, double phi) {
        double ring = Math.sin(theta) * radius;
        return center.m_82520_(Math.cos(phi) * ring, Math.cos(theta) * radius, Math.sin(phi) * ring);
    }

    /**
     * The single funnel for all shapes: coordinates are narrowed from double to float, the pose
     * matrix is applied through m_252986_, the colour is set, and m_5752_ finishes the vertex.
     * Callers must supply vertices in groups of four.
     */
    public static void vertex(VertexConsumer vertices, Matrix4f matrix, Vec3 point, float r, float g, float b, float a) {
        vertices.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(r, g, b, a);
        vertices.m_5752_();
    }
}
