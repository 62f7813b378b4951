// Stand-in for Minecraft: a map-backed NBT compound (missing keys read as 0, false, "" or empty), written from how mechafauna calls it.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) {
        this.values.put(key, value);
    }

    public int m_128451_(String key) {
        return this.values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public void m_128350_(String key, float value) {
        this.values.put(key, value);
    }

    public float m_128457_(String key) {
        return this.values.get(key) instanceof Number number ? number.floatValue() : 0.0F;
    }

    public void m_128347_(String key, double value) {
        this.values.put(key, value);
    }

    public double m_128459_(String key) {
        return this.values.get(key) instanceof Number number ? number.doubleValue() : 0.0D;
    }

    public void m_128379_(String key, boolean value) {
        this.values.put(key, value);
    }

    public boolean m_128471_(String key) {
        Object value = this.values.get(key);
        return value instanceof Boolean flag ? flag : value instanceof Number number && number.intValue() != 0;
    }

    public void m_128359_(String key, String value) {
        this.values.put(key, value);
    }

    public String m_128461_(String key) {
        return this.values.get(key) instanceof String text ? text : "";
    }

    public void m_128362_(String key, UUID value) {
        this.values.put(key, value);
    }

    /** Null when the key holds no UUID. */
    public UUID m_128342_(String key) {
        // A missing key gives null here, while Minecraft's getUUID throws.
        return this.values.get(key) instanceof UUID uuid ? uuid : null;
    }

    public boolean m_128403_(String key) {
        return this.values.get(key) instanceof UUID;
    }

    /** Stores the tag and returns the tag it replaced, if any. */
    public Tag m_128365_(String key, Tag tag) {
        Object previous = this.values.put(key, tag);
        return previous instanceof Tag old ? old : null;
    }

    /** The compound stored under the key, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return this.values.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public boolean m_128441_(String key) {
        return this.values.containsKey(key);
    }
}
