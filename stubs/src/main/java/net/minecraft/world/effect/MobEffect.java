// Stand-in for Minecraft: a kind of status effect, written from how mechafauna calls it.
package net.minecraft.world.effect;

/**
 * Carries nothing here, while Minecraft's MobEffect has a category and a color.
 */
public class MobEffect {
}
