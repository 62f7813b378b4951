// Stand-in for Minecraft: an entity's synced values; a set that changes a value tells the entity, written from how mechafauna calls it.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity owner;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity owner) {
        this.owner = owner;
    }

    /** A new accessor with an id no other accessor has. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // Ids come from one counter shared by all classes and the class argument is ignored,
        // whereas Minecraft numbers ids separately for each entity class.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (this.values.containsKey(accessor)) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor);
        }
        this.values.put(accessor, accessor.serializer().m_7020_(value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!this.values.containsKey(accessor)) {
            throw new IllegalArgumentException("Unknown data " + accessor + " for " + this.owner);
        }
        return (T) this.values.get(accessor);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(this.m_135370_(accessor), value)) {
            this.values.put(accessor, accessor.serializer().m_7020_(value));
            this.owner.m_7350_(accessor);
        }
    }
}
