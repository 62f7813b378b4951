// Stand-in for Minecraft: the attribute instances of one living entity, made from its type's supplier, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Map.Entry<Attribute, Double> entry : supplier.baseValues().entrySet()) {
            this.instances.put(entry.getKey(), new AttributeInstance(entry.getKey(), entry.getValue()));
        }
    }

    /** Null when the entity type has no such attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return this.instances.get(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = this.instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }
}
