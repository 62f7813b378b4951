// Stand-in for Minecraft: the static registries that mod registration fills, written from how mechafauna calls it.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_);
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>(Registries.f_256890_);
    public static final Registry<Item> f_257033_ =
        new Registry<>(ResourceKey.<Item>m_135788_(new ResourceLocation("item")));

    /** Stand-in: the built-in registry with that key, or null when there is none. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        if (Registries.f_256939_.equals(key)) {
            return f_256780_;
        }
        if (Registries.f_256890_.equals(key)) {
            return f_257034_;
        }
        // Only the entity type and particle type registries are found here, and every other key
        // gives null, so RegistryAccess throws for items, while in Minecraft it finds them.
        return null;
    }
}
