/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float health = 20.0F;
    public boolean climbing;
    private final Map<Attribute, Double> attributes = new HashMap<>();

    public LivingEntity(Level level) {
        super(level);
    }

    public boolean isAlive() {
        return health > 0.0F;
    }

    public boolean onClimbable() {
        return climbing;
    }

    /**
     * An attribute the entity lacks gives its default here; Minecraft throws instead.
     */
    public double getAttributeValue(Attribute attribute) {
        return attributes.getOrDefault(attribute, attribute.getDefaultValue());
    }

    public void setAttributeValue(Attribute attribute, double value) {
        attributes.put(attribute, value);
    }
}
