/* Stand-in for Minecraft 1.20.1, which is not served here: a binding to one key or mouse button. */
package net.minecraft.client;

public class KeyMapping {
    private boolean mouse;
    private int code;

    public KeyMapping(int key) {
        this.code = key;
    }

    public void setKey(boolean mouse, int code) {
        this.mouse = mouse;
        this.code = code;
    }

    public int getKey() {
        return code;
    }

    public boolean matches(int key, int scanCode) {
        return !mouse && key == code;
    }

    public boolean matchesMouse(int button) {
        return mouse && button == code;
    }
}
