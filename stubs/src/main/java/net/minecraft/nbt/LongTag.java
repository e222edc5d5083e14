// Stand-in for Minecraft's LongTag: the game is not served here.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
