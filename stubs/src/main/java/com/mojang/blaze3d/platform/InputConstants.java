// Stand-in for Mojang's InputConstants: the game is not served here.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Input keys, one shared {@link Key} per type and code. */
public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int keyCode) {
            return keys.computeIfAbsent(keyCode, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** GLFW printable keys (letters, digits, punctuation) share their ASCII code; others show it. */
        public Component getDisplayName() {
            return Component.literal(value > 32 && value < 97 ? String.valueOf((char) value) : "Key " + value);
        }

        @Override
        public String toString() {
            return type + "." + value;
        }
    }
}
