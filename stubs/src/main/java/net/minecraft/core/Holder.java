// Stand-in for Minecraft: a registry entry handle (key, value and the registry's tags), written from how mechafauna calls it.
package net.minecraft.core;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    /** Whether the entry is in the tag of its registry. */
    boolean m_203656_(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Predicate<TagKey<T>> tags;

        /** {@code tags} answers whether this entry is in a tag (the registry's tag lookup). */
        public Reference(ResourceKey<T> key, T value, Predicate<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        @Override
        public T m_203334_() {
            return this.value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return this.tags.test(tag);
        }
    }
}
