// Stand-in for Minecraft: one instance of damage (its type and the entities behind it), written from how mechafauna calls it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity responsible (the shooter of a projectile). */
    public Entity m_7639_() {
        return this.causingEntity;
    }

    /** The entity that touched the victim (the projectile itself). */
    public Entity m_7640_() {
        return this.directEntity;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return this.type.m_203656_(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return this.type.m_203565_(key);
    }

    public DamageType m_269415_() {
        return this.type.m_203334_();
    }

    public Holder<DamageType> m_269150_() {
        return this.type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.m_269415_().msgId() + ")";
    }
}
