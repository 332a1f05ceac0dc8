/* Stand-in for Forge 47, which is not served here: raw key and mouse input, with GLFW's codes. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    private final int action;

    protected InputEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * Holds no modifier keys, unlike Forge's event, which also has getModifiers.
     */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;

        public Key(int key, int scanCode, int action) {
            super(action);
            this.key = key;
            this.scanCode = scanCode;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }
    }

    public static class MouseButton extends InputEvent {
        private final int button;

        protected MouseButton(int button, int action) {
            super(action);
            this.button = button;
        }

        public int getButton() {
            return button;
        }

        public static class Pre extends MouseButton {
            public Pre(int button, int action) {
                super(button, action);
            }
        }
    }
}
