// Stand-in for Minecraft: the server world, with a plain constructor and a tick that runs every entity and drops removed ones, written from how mechafauna calls it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    public ServerLevel() {
        super(false);
    }

    /** Stand-in server tick: unridden live entities tick, then their passengers; removed ones leave. */
    public void tick() {
        for (Entity entity : new ArrayList<>(this.entities)) {
            if (entity.m_213877_() || entity.m_20159_()) {
                continue;
            }
            entity.m_146867_();
            entity.f_19797_++;
            entity.m_8119_();
            this.tickPassengers(entity);
        }
        for (Entity entity : new ArrayList<>(this.entities)) {
            if (entity.m_213877_()) {
                this.entities.remove(entity);
                this.stopTracking(entity);
            }
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : new ArrayList<>(vehicle.m_20197_())) {
            if (passenger.m_213877_() || passenger.m_20202_() != vehicle) {
                passenger.m_8127_();
                continue;
            }
            passenger.m_146867_();
            passenger.f_19797_++;
            passenger.m_6083_();
            this.tickPassengers(passenger);
        }
    }

    /** Tells the players a leaving entity is gone, and a leaving player that the rest are. */
    private void stopTracking(Entity gone) {
        for (ServerPlayer player : this.m_6907_()) {
            if (player != gone) {
                gone.m_6452_(player);
            }
        }
        if (gone instanceof ServerPlayer player) {
            for (Entity entity : new ArrayList<>(this.entities)) {
                entity.m_6452_(player);
            }
        }
    }

    /** addFreshEntity: players start seeing the new entity (a new player sees every entity). */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) {
            return false;
        }
        List<ServerPlayer> players = this.m_6907_();
        for (ServerPlayer player : players) {
            if (player != entity) {
                entity.m_6457_(player);
            }
        }
        if (entity instanceof ServerPlayer joined) {
            for (Entity other : new ArrayList<>(this.entities)) {
                if (other != joined && !other.m_213877_()) {
                    other.m_6457_(joined);
                }
            }
        }
        return true;
    }

    /** players: the live players. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    /** getAllEntities: the live entities (parts not included). */
    public Iterable<Entity> m_8583_() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (!entity.m_213877_()) {
                live.add(entity);
            }
        }
        return live;
    }

    /** getEntity by UUID: a live entity, or null. */
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : this.entities) {
            if (!entity.m_213877_() && entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** sendParticles: dropped; returns the count. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Nothing is spawned or sent here. Minecraft returns how many players were sent the
        // particles, so a call with a count of 5 gives 5 here even when there are no players,
        // where Minecraft gives 0.
        return count;
    }
}
