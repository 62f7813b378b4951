// Stand-in for Minecraft: the base of entity renderers (culling test, texture, render hook), written from how mechafauna calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    /** Visible when the entity skips culling or its culling box, grown by 0.5, meets the frustum. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Minecraft first asks the entity itself whether it is within render distance, which can
        // reject it even when f_19811_ is set; that test is skipped here.
        if (entity.f_19811_) {
            return true;
        }
        return frustum.m_113029_(entity.m_6921_().m_82400_(0.5D));
    }

    /** Draws nothing here. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
    }
}
