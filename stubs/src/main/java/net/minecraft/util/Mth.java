// Stand-in for Minecraft's Mth: the game is not served here.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
