// Stand-in for Minecraft/Forge: the registered default attributes per entity type, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static AttributeSupplier fallback;

    /** The registered supplier, else the monster defaults (e.g. for players). */
    public static synchronized AttributeSupplier m_22297_(EntityType<?> type) {
        // An unregistered type gets monster defaults in this stub, where Minecraft returns null.
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) {
            return supplier;
        }
        if (fallback == null) {
            fallback = Monster.m_33035_().m_22265_();
        }
        return fallback;
    }

    public static synchronized boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** Stand-in hook for Forge's EntityAttributeCreationEvent. */
    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
