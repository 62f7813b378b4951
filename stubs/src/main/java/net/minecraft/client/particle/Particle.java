// Stand-in for Minecraft: a client particle, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    /**
     * Every argument is ignored; Minecraft's particle stores the level and position.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
    }
}
