// Stand-in for Minecraft: a stack of one item kind, saved as its item id and count, written from how mechafauna calls it.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    private ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    public Item m_41720_() {
        return this.m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_41619_() {
        return this == f_41583_ || this.item == Items.f_41852_ || this.count <= 0;
    }

    public boolean m_150930_(Item item) {
        return this.m_41720_() == item;
    }

    /** save: "id" and "Count". */
    public CompoundTag m_41739_(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this.m_41720_());
        tag.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        tag.m_128405_("Count", this.m_41619_() ? 0 : this.count);
        return tag;
    }

    /** of(tag): unknown items or a zero count give the empty stack. */
    public static ItemStack m_41712_(CompoundTag tag) {
        String id = tag.m_128461_("id");
        Item item = id.isEmpty() ? null : BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        // A missing Count gives 1 here, unlike Minecraft, where it reads as 0 and makes the stack
        // empty.
        int count = tag.m_128441_("Count") ? tag.m_128451_("Count") : 1;
        if (item == null || item == Items.f_41852_ || count <= 0) {
            return f_41583_;
        }
        return new ItemStack(item, count);
    }
}
