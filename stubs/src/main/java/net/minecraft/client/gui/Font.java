// Stand-in for Minecraft's Font: the game is not served here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-width font: 6 px a character, 9 px a line. */
public final class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
