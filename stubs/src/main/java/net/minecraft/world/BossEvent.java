// Stand-in for Minecraft: a boss bar (id, name, progress), written from how mechafauna calls it.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    private final Component name;
    private float progress = 1.0F;

    /**
     * Color and overlay are dropped here, while Minecraft's BossEvent keeps both.
     */
    protected BossEvent(UUID id, Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
    }

    public UUID m_18860_() {
        return this.id;
    }

    public Component m_18861_() {
        return this.name;
    }

    public float m_142717_() {
        return this.progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
