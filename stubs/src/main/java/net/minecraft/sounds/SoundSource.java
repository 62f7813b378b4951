// Stand-in for Minecraft: the sound category a sound plays under, written from how mechafauna calls it.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft also has MASTER, MUSIC, PLAYERS and other categories, while only HOSTILE exists
     * here.
     */
    HOSTILE
}
