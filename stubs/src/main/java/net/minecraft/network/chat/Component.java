// Stand-in for Minecraft: a text component (translated through the en_us lang file), written from how mechafauna calls it.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }

    /** The plain text: a translatable key read from assets/<ns>/lang/en_us.json, or the key itself. */
    String getString();
}
