// Stand-in for Minecraft: the vanilla items mechafauna uses (registered in the item registry), written from how mechafauna calls it.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = register("air");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42688_ = register("firework_rocket");
    public static final Item f_42749_ = register("iron_nugget");
    public static final Item f_151049_ = register("amethyst_shard");

    private static Item register(String name) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation(name), new Item());
    }
}
