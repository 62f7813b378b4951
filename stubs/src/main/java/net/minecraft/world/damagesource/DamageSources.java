// Stand-in for Minecraft: builds the common damage sources from a world's damage types, written from how mechafauna calls it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    private DamageSource source(String type, Entity direct, Entity causing) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type));
        return new DamageSource(this.damageTypes.m_246971_(key), direct, causing);
    }

    public DamageSource m_269264_() {
        return this.source("generic", null, null);
    }

    public DamageSource m_269387_() {
        return this.source("on_fire", null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return this.source("mob_attack", mob, mob);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return this.source("thrown", projectile, thrower);
    }

    /** As in Minecraft, an explosion with both a direct and a causing entity is a player explosion. */
    public DamageSource m_269036_(Entity direct, Entity causing) {
        return this.source(direct != null && causing != null ? "player_explosion" : "explosion", direct, causing);
    }
}
