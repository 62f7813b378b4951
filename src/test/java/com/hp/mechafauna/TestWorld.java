/*
 * Test fixture: a static block loads the Mechafauna mod once per JVM through ModLoader, and each
 * instance wraps its own new ServerLevel. Entities and players are placed with m_7678_ and added
 * with m_7967_. tick advances the level one step at a time. count counts entities of a class,
 * skipping any that answer true to m_213877_. reload round-trips an entity through a CompoundTag.
 */
package com.hp.mechafauna;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The mod loaded once through the stand-in's mod loading, and a fresh server level per test. */
public final class TestWorld {
    static {
        // Class initialisation runs this on the first new TestWorld(), which every test does
        // before it calls get() on a ModEntities entry.
        ModLoader.loadMod(Mechafauna.class, Dist.CLIENT);
    }

    public final ServerLevel level = new ServerLevel();

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(this.level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        this.level.m_7967_(entity);
        return entity;
    }

    public ServerPlayer player(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(this.level, "Steve");
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        this.level.m_7967_(player);
        return player;
    }

    /** As the host's {@code reload}: the entity saved and discarded, a fresh copy loaded from the tag and added. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T reload(T entity) {
        // The copy is made from the original's own type, so the unchecked cast to T holds.
        T copy = (T) entity.m_6095_().m_20615_(this.level);
        // The tag is written from the original while it is still live, before m_146870_ runs on
        // it, and the copy is added to the level only after that.
        copy.m_20258_(entity.m_20240_(new CompoundTag()));
        entity.m_146870_();
        this.level.m_7967_(copy);
        return copy;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
        }
    }

    public <T extends Entity> long count(Class<T> type) {
        long count = 0;
        for (Entity entity : this.level.m_8583_()) {
            // Entities still in the level's list but answering m_213877_ true are not counted, so
            // StrikeZoneTest can see a zone vanish before it leaves the list.
            if (type.isInstance(entity) && !entity.m_213877_()) {
                count++;
            }
        }
        return count;
    }
}
