// Stand-in for Forge: loads one mod as Forge's mod loading would (mod bus, registry events, attributes, client registrations, configs), written from how mechafauna calls it.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static ParticleEngine particleEngine;

    /** Constructs the mod on a fresh mod bus, then posts the registry, attribute and (client) renderer events. */
    public static void loadMod(Class<?> modClass, Dist dist) {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass.getName() + " is not annotated with @Mod");
        }
        FMLEnvironment.dist = dist;
        IEventBus bus = new EventBus();
        FMLJavaModLoadingContext.setModEventBus(bus);
        construct(modClass);
        // Only these two registries get a RegisterEvent, whereas Forge fires one for every
        // registry, and no setup events follow.
        bus.post(new RegisterEvent(Registries.f_256939_));
        bus.post(new RegisterEvent(Registries.f_256890_));
        bus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) {
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            particleEngine = new ParticleEngine();
            bus.post(new RegisterParticleProvidersEvent(particleEngine));
        }
    }

    /** A null file gives every value its default. */
    public static void loadConfigs(ModConfig.Type type, Path fileOrNull) {
        List<ModConfig> configs = ModLoadingContext.get().getConfigs();
        for (ModConfig modConfig : configs) {
            if (modConfig.getType() == type) {
                // The parsed file is never saved, so the defaults that setConfig fills in stay in
                // memory, whereas Forge writes a corrected config back to its file.
                modConfig.getSpec().setConfig(read(fileOrNull));
            }
        }
    }

    /** The particle engine of the last client load, or null before one. */
    public static ParticleEngine particleEngine() {
        return particleEngine;
    }

    private static CommentedConfig read(Path fileOrNull) {
        if (fileOrNull == null) {
            return CommentedConfig.inMemory();
        }
        try (Reader reader = Files.newBufferedReader(fileOrNull)) {
            return new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config " + fileOrNull, e);
        }
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }
}
