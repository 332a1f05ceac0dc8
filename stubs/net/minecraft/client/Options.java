/* Stand-in for Minecraft 1.20.1, which is not served here. */
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyJump = new KeyMapping(GLFW.GLFW_KEY_SPACE);
}
