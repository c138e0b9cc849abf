// Stand-in for Minecraft's InputConstants (the game is not available here).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Key codes (GLFW values) and key identities. */
public final class InputConstants {
    public static final int KEY_B = 66, KEY_C = 67, KEY_D = 68, KEY_E = 69, KEY_F = 70, KEY_Z = 90;
    public static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_BACKSPACE = 259, KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_NUMPADENTER = 335;
    public static final int KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_RSHIFT = 344, KEY_RCONTROL = 345;

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {}

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> map = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            return map.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    /** One keyboard key. */
    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        /** What a key binding screen would print: the letter, or "Not Bound". */
        public Component getDisplayName() {
            return Component.literal(value == -1 ? "Not Bound" : value < 127 ? String.valueOf((char) value) : "Key " + value);
        }

        @Override
        public String toString() {
            // Keys from 127 up give names like "key.keyboard.key 256" here, where the game uses
            // names such as "key.keyboard.escape".
            return value == -1 ? "key.keyboard.unknown" : "key.keyboard." + getDisplayName().getString().toLowerCase();
        }
    }
}
