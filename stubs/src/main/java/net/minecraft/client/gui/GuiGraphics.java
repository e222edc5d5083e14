// Stand-in for Minecraft's GuiGraphics: the game is not served here.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Draws the GUI into an image (AWT, headless) and keeps the strings drawn, in order. */
public final class GuiGraphics {
    /** Stand-in: one string drawn, with the ARGB colour it was drawn in. */
    public record DrawnText(String text, int x, int y, int color) {}

    private final BufferedImage image;
    private final Graphics2D g;
    private final List<DrawnText> texts = new ArrayList<>();

    /** Stand-in: draws into this image, one pixel per GUI unit. */
    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public int guiWidth() {
        return image.getWidth();
    }

    /** A rectangle from (x1, y1) inclusive to (x2, y2) exclusive, blended over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Returns the x just past the text. As in the game, an alpha byte below 4 draws opaque. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String s = text.getString();
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) glyphs(font, s, x + 1, y + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2);
        glyphs(font, s, x, y, argb);
        texts.add(new DrawnText(s, x, y, argb));
        return x + font.width(s) + (dropShadow ? 1 : 0);
    }

    private void glyphs(Font font, String s, int x, int y, int argb) {
        g.setColor(new Color(argb, true));
        // Each character sits in its own cell so the image matches Font.width.
        int cell = font.width("x");
        for (int i = 0; i < s.length(); i++) {
            g.drawString(String.valueOf(s.charAt(i)), x + i * cell, y + font.lineHeight - 2);
        }
    }

    /** Stand-in: the strings drawn so far, in drawing order. */
    public List<DrawnText> texts() {
        return List.copyOf(texts);
    }
}
