// Stand-in for Minecraft: the hand a player uses, written from how mechafauna calls it.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * Minecraft also has OFF_HAND, which is missing here.
     */
    MAIN_HAND
}
