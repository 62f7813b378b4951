// Stand-in for Minecraft: an entity type (factory, size, save flag) and its builder, written from how mechafauna calls it.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** PLAYER (its factory makes nothing). */
    public static final EntityType<Player> f_20532_ = EntityType.Builder.<Player>m_20704_((type, level) -> null,
            MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20716_().m_20698_().m_20712_("minecraft:player");

    private final EntityType.EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final String builtId;

    private EntityType(EntityType.EntityFactory<T> factory, EntityDimensions dimensions, boolean serialize,
                       String builtId) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.serialize = serialize;
        this.builtId = builtId;
    }

    /** create */
    public T m_20615_(Level level) {
        return this.factory.m_20721_(this, level);
    }

    /** getKey: the registered id, else the built id. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        // Minecraft's entity type registry is a defaulted one, so an unregistered type gets the
        // default id there; the null result and the fallback to the built id belong to this stub
        // only.
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null && type.builtId != null && !type.builtId.isEmpty()) {
            key = new ResourceLocation(type.builtId);
        }
        return key;
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    /** canSerialize: false for types built with noSave. */
    public boolean m_20584_() {
        return this.serialize;
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityType.EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean serialize = true;

        private Builder(EntityType.EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of */
        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityType.EntityFactory<T> factory,
                                                                      MobCategory category) {
            // The category is ignored here, unlike Minecraft, which keeps it on the built type.
            return new EntityType.Builder<>(factory);
        }

        /** sized */
        public EntityType.Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange: not tracked here. */
        public EntityType.Builder<T> m_20702_(int range) {
            return this;
        }

        /** updateInterval: not tracked here. */
        public EntityType.Builder<T> m_20717_(int interval) {
            return this;
        }

        /** noSave: entities of the type are not written when the world saves. */
        public EntityType.Builder<T> m_20716_() {
            this.serialize = false;
            return this;
        }

        /** noSummon: not tracked here. */
        public EntityType.Builder<T> m_20698_() {
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, this.dimensions, this.serialize, id);
        }
    }
}
