// Stand-in for Minecraft: the vanilla sounds mechafauna plays, written from how mechafauna calls it.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("sound_event"));

    public static final SoundEvent f_11668_ = create("block.anvil.land");
    public static final SoundEvent f_11687_ = create("entity.arrow.shoot");
    public static final SoundEvent f_11736_ = create("block.beacon.activate");
    public static final SoundEvent f_11737_ = create("block.beacon.ambient");
    public static final SoundEvent f_11739_ = create("block.beacon.power_select");
    public static final SoundEvent f_11767_ = create("block.conduit.activate");
    public static final SoundEvent f_11841_ = create("item.crossbow.loading_end");
    public static final SoundEvent f_11847_ = create("item.crossbow.shoot");
    public static final SoundEvent f_11852_ = create("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = create("item.firecharge.use");
    public static final SoundEvent f_11886_ = create("item.elytra.flying");
    public static final SoundEvent f_11913_ = create("entity.generic.explode");
    public static final SoundEvent f_11928_ = create("entity.firework_rocket.blast");
    public static final SoundEvent f_11931_ = create("entity.firework_rocket.large_blast_far");
    public static final SoundEvent f_11932_ = create("entity.firework_rocket.launch");
    public static final SoundEvent f_11983_ = create("block.glass.break");
    public static final SoundEvent f_12090_ = create("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12286_ = create("block.portal.ambient");
    public static final SoundEvent f_12312_ = create("block.piston.extend");
    public static final SoundEvent f_12326_ = create("block.respawn_anchor.set_spawn");
    public static final SoundEvent f_12346_ = create("item.shield.block");
    public static final SoundEvent f_12376_ = create("block.respawn_anchor.charge");
    public static final SoundEvent f_12417_ = create("entity.shulker.shoot");
    public static final SoundEvent f_12521_ = create("item.trident.thunder");
    public static final SoundEvent f_215762_ = create("entity.warden.heartbeat");
    public static final SoundEvent f_215771_ = create("entity.warden.sonic_boom");
    public static final Holder.Reference<SoundEvent> f_12170_ = createHolder("block.note_block.bit");
    public static final Holder.Reference<SoundEvent> f_12216_ = createHolder("block.note_block.pling");

    /**
     * Each sound is only built and never registered, unlike Minecraft, which registers every
     * vanilla sound in the sound event registry.
     */
    private static SoundEvent create(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }

    private static Holder.Reference<SoundEvent> createHolder(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // Tag checks on these holders always answer false, where Minecraft's holders come from the
        // registry and answer from its tags.
        return new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, id), new SoundEvent(id), tag -> false);
    }
}
