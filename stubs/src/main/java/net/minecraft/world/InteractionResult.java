// Stand-in for Minecraft: the outcome of a player's interaction, written from how mechafauna calls it.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Minecraft also has FAIL and CONSUME_PARTIAL.
     */
    SUCCESS,
    CONSUME,
    PASS;

    /** SUCCESS on the client side, CONSUME on the server side. */
    public static InteractionResult m_19078_(boolean isClientSide) {
        return isClientSide ? SUCCESS : CONSUME;
    }
}
