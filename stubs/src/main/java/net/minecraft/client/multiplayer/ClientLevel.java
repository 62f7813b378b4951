// Stand-in for Minecraft: the client world (the client-side flag set), written from how mechafauna calls it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel() {
        super(true);
    }
}
