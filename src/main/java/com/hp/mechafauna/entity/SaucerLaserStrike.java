/*
 * An entity type that holds no state and runs no logic of its own: the constructor only passes its
 * type and level up to Entity, and all three overridden hooks have empty bodies.
 */
package com.hp.mechafauna.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The saucer laser strike type: registered and drawn by NoopRenderer, with no behaviour of its own.
 */
public final class SaucerLaserStrike extends Entity {
    public SaucerLaserStrike(EntityType<? extends SaucerLaserStrike> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
