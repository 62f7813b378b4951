/*
 * Draws each mech projectile from glow geometry that VfxShapes writes into one vertex consumer for
 * FlyingSaucerRenderer.GLOW, so the returned white texture is never sampled here. Laser tracers
 * become two nested tubes ending at a point half the entity's m_20206_ value above the pose
 * origin. Every other projectile becomes two nested spheres at that point, with a narrowing tube
 * trailing opposite its direction of travel.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.MechProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Mech projectiles as glow shapes: laser tracers are a short tube along the motion (cyan, or
 * violet for the prism sentinel's), missiles and shells a glowing core with a trail behind.
 */
public final class MechProjectileRenderer extends EntityRenderer<MechProjectile> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/misc/white.png");

    public MechProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MechProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        VertexConsumer consumer = buffer.m_6299_(FlyingSaucerRenderer.GLOW);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Vec3 center = new Vec3(0.0, entity.m_20206_() * 0.5, 0.0);
        Vec3 motion = entity.m_20184_();
        // A projectile that has not moved yet takes its facing.
        Vec3 direction = (motion.m_82556_() < 1.0E-7 ? entity.m_20154_() : motion).m_82541_();

        if (entity.isLaserTracer()) {
            boolean prism = entity.isPrismLaserTracer();
            float red = prism ? 0.75F : 0.3F;
            float green = prism ? 0.35F : 0.9F;
            // The tracer reaches 1.2 units back from the centre, against the travel direction, so
            // its head sits on the centre.
            Vec3 tail = center.m_82546_(direction.m_82490_(1.2));
            // The wide, faint tube in the tracer colour is drawn first: violet-leaning (0.75,
            // 0.35, 1.0) for the prism sentinel, cyan (0.3, 0.9, 1.0) otherwise. The thin
            // near-white core is then drawn inside it along the same span.
            VfxShapes.tube(consumer, matrix, tail, center, 0.05, 0.09, 6, red, green, 1.0F, 0.2F, 0.6F);
            VfxShapes.tube(consumer, matrix, tail, center, 0.02, 0.035, 6, 1.0F, 1.0F, 1.0F, 0.5F, 0.95F);
            return;
        }
        boolean missile = entity.isMissile();
        // A missile gets a core of 0.2 and a trail of 1.8; other projectiles get 0.13 and 0.9. The
        // outer halo is always 1.8 times the core, for example 0.36 for a missile.
        double size = missile ? 0.2 : 0.13;
        VfxShapes.sphere(consumer, matrix, center, size * 1.8, 6, 10, 1.0F, 0.55F, 0.15F, 0.35F);
        VfxShapes.sphere(consumer, matrix, center, size, 6, 10, 1.0F, 0.9F, 0.6F, 0.95F);
        Vec3 trailEnd = center.m_82546_(direction.m_82490_(missile ? 1.8 : 0.9));
        // The trail runs from the centre to trailEnd, with the core size as one end value and 0.02
        // as the other.
        VfxShapes.tube(consumer, matrix, center, trailEnd, size, 0.02, 8, 1.0F, 0.5F, 0.15F, 0.6F, 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(MechProjectile entity) {
        return TEXTURE;
    }
}
