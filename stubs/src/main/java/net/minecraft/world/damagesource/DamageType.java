// Stand-in for Minecraft: a kind of damage (its message id and hunger cost), written from how mechafauna calls it.
package net.minecraft.world.damagesource;

/**
 * Minecraft's DamageType also has scaling, effects and a death message type.
 */
public record DamageType(String msgId, float exhaustion) {
}
