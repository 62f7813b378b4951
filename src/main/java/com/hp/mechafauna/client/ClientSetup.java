/*
 * Registers the client side of the mod on the mod event bus, and the bus finds both static
 * handlers through @SubscribeEvent. registerRenderers binds a renderer factory to each of the
 * fourteen entity types: five use their own renderer classes, seven share GeoEntityRenderer with a
 * MechModel chosen by a name string, and two use NoopRenderer. registerParticleProviders binds the
 * explosion particle type to its provider.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModParticles;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client-only registrations on the mod event bus; Mechafauna registers this class only on the
 * client. Every one of the 14 entity types needs a renderer, even the invisible ones.
 */
public final class ClientSetup {
    /**
     * No instances are made; the bus is given the class itself and calls its static methods.
     */
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each .get() runs only when this event fires, which comes after Mechafauna attached the
        // entity register to the bus.
        event.registerEntityRenderer(ModEntities.HEAVY_MECH.get(), HeavyMechRenderer::new);
        event.registerEntityRenderer(ModEntities.MECHANICAL_TANK.get(), MechanicalTankRenderer::new);
        event.registerEntityRenderer(ModEntities.FLYING_SAUCER_BOSS.get(), FlyingSaucerRenderer::new);
        event.registerEntityRenderer(ModEntities.MECH_STRIKE_ZONE.get(), MechStrikeZoneRenderer::new);
        event.registerEntityRenderer(ModEntities.MECH_PROJECTILE.get(), MechProjectileRenderer::new);
        // The factory runs once for each renderer it builds and makes a fresh MechModel each time;
        // the name string is the only thing that differs between these seven registrations.
        event.registerEntityRenderer(ModEntities.RIDEABLE_MECHANICAL_WOLF.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("rideable_mechanical_wolf")));
        event.registerEntityRenderer(ModEntities.MECHANICAL_WOLF.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("mechanical_wolf")));
        event.registerEntityRenderer(ModEntities.MECHANICAL_DRONE.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("mechanical_drone")));
        event.registerEntityRenderer(ModEntities.MILITARY_DRONE.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("military_drone")));
        event.registerEntityRenderer(ModEntities.MECHANICAL_SPIDER.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("mechanical_spider")));
        event.registerEntityRenderer(ModEntities.FLAME_CRAWLER.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("flame_crawler")));
        event.registerEntityRenderer(ModEntities.PRISM_SENTINEL.get(),
                ctx -> new GeoEntityRenderer<>(ctx, new MechModel<>("prism_sentinel")));
        // The beam and the laser strike draw nothing of their own.
        event.registerEntityRenderer(ModEntities.PRISM_BEAM.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SAUCER_LASER_STRIKE.get(), NoopRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Provider::new takes the sprite set that the event supplies for the explosion particle
        // type.
        event.registerSpriteSet(ModParticles.EXPLOSION.get(), ExplosionParticleOptions.Provider::new);
    }
}
