// Stand-in for Minecraft: an entity type (factory, category, size, save/summon flags) and its builder, written from how mechafauna calls it.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** PLAYER: players are not made through the type, so its factory makes nothing. */
    public static final EntityType<Player> f_20532_ = EntityType.Builder.<Player>m_20704_((type, level) -> null,
            MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20716_().m_20698_().m_20712_("minecraft:player");

    private final EntityType.EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final boolean summon;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String builtId;
    private String descriptionId;

    public EntityType(EntityType.EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
                      boolean serialize, boolean summon, int clientTrackingRange, int updateInterval, String builtId) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.serialize = serialize;
        this.summon = summon;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.builtId = builtId;
    }

    /** create: a new entity of this type in the level (not yet added to it). */
    public T m_20615_(Level level) {
        return this.factory.m_20721_(this, level);
    }

    /** getKey: the registered id, or the id the type was built with when it is not registered. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null && type.builtId != null && !type.builtId.isEmpty()) {
            key = new ResourceLocation(type.builtId);
        }
        return key;
    }

    /** getDescriptionId: "entity.namespace.path". */
    public String m_20675_() {
        if (this.descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            this.descriptionId = key == null ? "entity.unregistered" : "entity." + key.toString().replace(':', '.');
        }
        return this.descriptionId;
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    /** getWidth */
    public float m_20678_() {
        return this.dimensions.f_20377_;
    }

    /** getHeight */
    public float m_20679_() {
        return this.dimensions.f_20378_;
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return this.category;
    }

    /** canSerialize: false for types built with noSave. */
    public boolean m_20584_() {
        return this.serialize;
    }

    /** canSummon: false for types built with noSummon. */
    public boolean m_20654_() {
        return this.summon;
    }

    /** clientTrackingRange */
    public int m_20681_() {
        return this.clientTrackingRange;
    }

    /** updateInterval */
    public int m_20682_() {
        return this.updateInterval;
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
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean serialize = true;
        private boolean summon = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityType.EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityType.EntityFactory<T> factory,
                                                                      MobCategory category) {
            return new EntityType.Builder<>(factory, category);
        }

        /** sized */
        public EntityType.Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange (chunks) */
        public EntityType.Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval (ticks) */
        public EntityType.Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** noSave: entities of the type are not written when the world saves. */
        public EntityType.Builder<T> m_20716_() {
            this.serialize = false;
            return this;
        }

        /** noSummon: the type cannot be summoned by command. */
        public EntityType.Builder<T> m_20698_() {
            this.summon = false;
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, this.category, this.dimensions, this.serialize, this.summon,
                    this.clientTrackingRange, this.updateInterval, id);
        }
    }
}
