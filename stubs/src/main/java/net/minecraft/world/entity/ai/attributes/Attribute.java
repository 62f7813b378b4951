// Stand-in for Minecraft: a named entity attribute with a default value and a range that values are clamped to, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double m_22082_() {
        return this.defaultValue;
    }

    /**
     * Clamps as Minecraft's RangedAttribute does; Minecraft's plain Attribute returns the value
     * unchanged.
     */
    public double m_6740_(double value) {
        if (Double.isNaN(value)) {
            return this.minValue;
        }
        return Math.max(this.minValue, Math.min(this.maxValue, value));
    }

    @Override
    public String toString() {
        return this.descriptionId;
    }
}
