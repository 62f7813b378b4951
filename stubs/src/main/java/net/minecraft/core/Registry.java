// Stand-in for Minecraft: a map from ids to values with holders and tags, written from how mechafauna calls it.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();
    private Function<ResourceLocation, T> loader = id -> null;
    private Function<TagKey<T>, Set<ResourceLocation>> tagLoader = tag -> Set.of();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Stand-in hook: values absent from the registry are asked from the loader (null: none). */
    public Registry<T> withLoader(Function<ResourceLocation, T> loader) {
        this.loader = loader;
        return this;
    }

    /** Stand-in hook: the ids each tag holds, asked once per tag. */
    public Registry<T> withTags(Function<TagKey<T>, Set<ResourceLocation>> tagLoader) {
        this.tagLoader = tagLoader;
        return this;
    }

    /** Registers the value under the id; an id may be registered only once. */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        // Only duplicate ids are rejected here; Minecraft's registry also rejects a value
        // registered twice and any registration once the registry is frozen.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** The value of the id, loaded when absent; null when there is none. */
    public T m_7745_(ResourceLocation id) {
        T value = this.byId.get(id);
        if (value == null && id != null) {
            // An id that is absent is asked from the loader and registered on its first lookup;
            // Minecraft's lookup just gives null for an id that was never registered.
            value = this.loader.apply(id);
            if (value != null) {
                m_122965_(this, id, value);
            }
        }
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return this.byValue.get(value);
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        ResourceLocation id = entryKey.m_135782_();
        T value = this.m_7745_(id);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + this.key + ": " + entryKey);
        }
        Holder.Reference<T> holder = this.holders.get(id);
        if (holder == null) {
            holder = new Holder.Reference<>(entryKey, value, tag -> this.tagged(tag).contains(id));
            this.holders.put(id, holder);
        }
        return holder;
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(this.byId.keySet());
    }

    private Set<ResourceLocation> tagged(TagKey<T> tag) {
        Set<ResourceLocation> ids = this.tags.get(tag);
        if (ids == null) {
            ids = this.tagLoader.apply(tag);
            this.tags.put(tag, ids);
        }
        return ids;
    }
}
