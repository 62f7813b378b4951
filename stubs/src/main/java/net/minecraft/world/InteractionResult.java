// Stand-in for Minecraft: the outcome of a player's interaction, written from how mechafauna calls it.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** SUCCESS on the client side, CONSUME on the server side. */
    public static InteractionResult m_19078_(boolean isClientSide) {
        return isClientSide ? SUCCESS : CONSUME;
    }

    /** consumesAction: whether the interaction did something. */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
