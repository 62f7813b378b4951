// Stand-in for Minecraft: a named sound (sounds are accepted and dropped here), written from how mechafauna calls it.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    public SoundEvent(ResourceLocation location) {
    }
}
