// Stand-in for Minecraft: one behaviour of a mob, started, ticked and stopped by a GoalSelector, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return this.m_8036_();
    }

    /** isInterruptable */
    public boolean m_6767_() {
        return true;
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    /** Unused here: the selector ticks every running goal every tick. */
    public boolean m_183429_() {
        return false;
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> m_7684_() {
        return this.flags;
    }

    /**
     * Minecraft also has a JUMP flag, absent in this stub.
     */
    public enum Flag {
        MOVE,
        LOOK,
        TARGET
    }
}
