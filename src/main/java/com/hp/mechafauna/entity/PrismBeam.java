/*
 * Declares an entity type with no synced data and no saved fields of its own.
 */
package com.hp.mechafauna.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The prism beam type: registered and drawn by NoopRenderer, with no behaviour of its own.
 */
public final class PrismBeam extends Entity {
    public PrismBeam(EntityType<? extends PrismBeam> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Nothing of its own is read or written, so a reloaded beam returns with only the base entity
     * state.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
