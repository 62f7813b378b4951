// Stand-in for Minecraft: the keys that name the registries, written from how mechafauna calls it.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;

/**
 * Holds only three of Minecraft's registry keys, each built as Minecraft builds it.
 */
public final class Registries {
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ =
        ResourceKey.m_135788_(new ResourceLocation("entity_type"));
    public static final ResourceKey<Registry<DamageType>> f_268580_ =
        ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ =
        ResourceKey.m_135788_(new ResourceLocation("particle_type"));
}
