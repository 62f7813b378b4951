// Stand-in for Minecraft: a server boss bar and the players who see it, written from how mechafauna calls it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();

    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** Stand-in: every boss bar that some player sees. */
    public static List<ServerBossEvent> all() {
        return new ArrayList<>(SHOWN);
    }

    /**
     * Minecraft sends the player an add packet when the bar is visible; here the player is only
     * recorded, and the bar joins the set that all() reads.
     */
    public void m_6543_(ServerPlayer player) {
        this.players.add(player);
        SHOWN.add(this);
    }

    public void m_6539_(ServerPlayer player) {
        this.players.remove(player);
        if (this.players.isEmpty()) {
            SHOWN.remove(this);
        }
    }

    public void m_7706_() {
        this.players.clear();
        SHOWN.remove(this);
    }

    /** Stand-in getter: the players who see this bar. */
    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(this.players);
    }
}
