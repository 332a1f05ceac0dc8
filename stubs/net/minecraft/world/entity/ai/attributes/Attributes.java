/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute(0.7D);

    private Attributes() {
    }
}
