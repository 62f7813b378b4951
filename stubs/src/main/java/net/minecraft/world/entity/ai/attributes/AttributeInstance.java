// Stand-in for Minecraft: one attribute of one entity, a base value plus modifiers, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier m_22111_(UUID id) {
        return this.modifiers.get(id);
    }

    public void m_22118_(AttributeModifier modifier) {
        if (this.modifiers.containsKey(modifier.m_22209_())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        this.modifiers.put(modifier.m_22209_(), modifier);
    }

    public void m_22120_(UUID id) {
        this.modifiers.remove(id);
    }

    /**
     * Recomputed on every call here; Minecraft caches the value until the base or a modifier
     * changes.
     */
    public double m_22135_() {
        double value = this.baseValue;
        for (AttributeModifier modifier : this.modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += modifier.m_22218_();
            }
        }
        double result = value;
        for (AttributeModifier modifier : this.modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : this.modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0D + modifier.m_22218_();
            }
        }
        return this.attribute.m_6740_(result);
    }
}
