// Stand-in for Minecraft's IntTag: the game is not served here.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
