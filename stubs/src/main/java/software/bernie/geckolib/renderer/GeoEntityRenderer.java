// Stand-in for GeckoLib: an entity renderer that runs the entity's animation controllers and its model's custom poses (no cubes drawn), written from how mechafauna calls it.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    /** Horizontal distance per tick above which the entity counts as moving. */
    private static final double MOVING_DISTANCE = 0.015D;

    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        // The scale is ignored in this stub, while GeckoLib's renderer stores it and scales the
        // model by it.
        return this;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return this.model.getTextureResource(entity);
    }

    /** Bakes the model, runs every controller's handler, then the model's custom animations. */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        this.model.bake(this.model.getModelResource(entity));
        long instanceId = entity.m_19879_();
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(instanceId);
        double dx = entity.m_20185_() - entity.f_19854_;
        double dz = entity.m_20189_() - entity.f_19856_;
        // GeckoLib decides moving from limbSwingAmount against 0.015, while this stub compares
        // squared horizontal travel since the last tick: dx 0.01 and dz 0.01 give 0.0002, under
        // 0.000225, so the entity does not count as moving.
        boolean moving = dx * dx + dz * dz > MOVING_DISTANCE * MOVING_DISTANCE;
        AnimationState<T> state = new AnimationState<>(entity, 0.0F, 0.0F, partialTick, moving);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state);
        }
        this.model.setCustomAnimations(entity, instanceId, state);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
