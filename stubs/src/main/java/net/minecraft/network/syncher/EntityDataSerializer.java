// Stand-in for Minecraft: how a synced value type is copied (no network here), written from how mechafauna calls it.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** A copy that later changes to the given value do not reach (the value itself when immutable). */
    T m_7020_(T value);
}
