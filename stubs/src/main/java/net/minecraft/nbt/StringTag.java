// Stand-in for Minecraft's StringTag: the game is not served here.
package net.minecraft.nbt;

import java.util.Objects;

public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value, "Null string not allowed");
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public String toString() {
        // Always double-quoted here; Minecraft may use single quotes instead.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
