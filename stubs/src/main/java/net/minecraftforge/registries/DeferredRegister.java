// Stand-in for Forge: collects a mod's entries for one registry and registers them on RegisterEvent, written from how mechafauna calls it.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<I>(RegistryObject<I> object, Supplier<? extends I> supplier) {
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    /**
     * Accepts entries added after RegisterEvent has fired, which Forge rejects.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        ResourceLocation id = new ResourceLocation(this.modid, name);
        for (Entry<? extends T> entry : this.entries) {
            if (entry.object().getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + id);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        this.entries.add(new Entry<>(object, sup));
        return object;
    }

    public java.util.Collection<RegistryObject<T>> getEntries() {
        // Returns a new mutable list, whereas Forge's getEntries gives an unmodifiable view.
        List<RegistryObject<T>> objects = new ArrayList<>();
        for (Entry<? extends T> entry : this.entries) {
            @SuppressWarnings("unchecked")
            RegistryObject<T> object = (RegistryObject<T>) entry.object();
            objects.add(object);
        }
        return objects;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(this.registryKey)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Registry<T> registry = (Registry<T>) BuiltInRegistries.byKey(this.registryKey);
        for (Entry<? extends T> entry : this.entries) {
            fill(event, registry, entry);
        }
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void fill(RegisterEvent event, Registry<T> registry, Entry<I> entry) {
        ResourceLocation id = entry.object().getId();
        event.register(this.registryKey, id, () -> entry.supplier().get());
        entry.object().updateReference((I) registry.m_7745_(id));
    }
}
