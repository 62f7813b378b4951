// Stand-in for Minecraft: the damage type tags mechafauna checks, written from how mechafauna calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_273918_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_cooldown"));
}
