/*
 * Builds the mod once: it takes the mod event bus, attaches the entity and particle registers,
 * adds registerAttributes as the listener for EntityAttributeCreationEvent, and registers the
 * server config spec. ClientSetup's handlers join the bus only when the dist is the client.
 */
package com.hp.mechafauna;

import com.hp.mechafauna.client.ClientSetup;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The mod's entry point. Forge constructs it once; everything it registers happens on the mod
 * event bus afterwards (registry events, the attribute event and, on the client, the renderer and
 * particle provider events).
 */
@Mod(Mechafauna.MOD_ID)
public final class Mechafauna {
    public static final String MOD_ID = "mechafauna";

    public Mechafauna() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The registers are attached in the constructor so that their listeners are on the bus
        // before Forge fires its registry events.
        ModEntities.ENTITY_TYPES.register(bus);
        ModParticles.PARTICLE_TYPES.register(bus);
        // Listens at normal priority; the false means cancelled events are not received.
        bus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
                ModEntities::registerAttributes);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, MechafaunaConfig.SPEC);
        // Renderers and particle providers exist only on the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Registering the class, not an instance, subscribes its static @SubscribeEvent
            // methods.
            bus.register(ClientSetup.class);
        }
    }
}
