// Stand-in for Forge: a handle on a deferred registry entry, filled when its registry fires, written from how mechafauna calls it.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** Throws until the entry's registry has fired. */
    @Override
    public T get() {
        if (this.value == null) {
            // This stub throws IllegalStateException when the value is missing, while Forge throws
            // NullPointerException.
            throw new IllegalStateException("Registry object not present: " + this.id);
        }
        return this.value;
    }

    public ResourceLocation getId() {
        return this.id;
    }

    void updateReference(T value) {
        this.value = value;
    }
}
