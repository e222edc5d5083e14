/*
 * Holds the plaque's ARGB palette and the drawing helpers that AdventureHud uses. Every helper
 * scales its colour by one alpha factor, so a whole plaque fades together. Zone names arrive as
 * strings and are mapped back to SiteZone, with unknown names falling to NONE, and then to a
 * colour.
 */
package net.dalvadex.adventureengine.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.dalvadex.adventureengine.opportunity.SiteZone;

/** Shared paint, palette and zone semantics for the plaque HUD. */
public final class AdventureChrome {
    /**
     * Colours are packed ARGB ints, and the top byte is the base opacity that withAlpha scales.
     */
    public static final int INK = 0xE121411C;
    public static final int INK_REVENGE = 0xE4281014;
    public static final int GOLD = 0xFFD4B15A;
    public static final int BORDER = 0x88C9A227;
    public static final int MUTED = 0xFF9A9384;
    public static final int IVORY = 0xFFF4EBD4;
    public static final int AMBER = 0xFFE0B15A;

    private AdventureChrome() {}

    /**
     * Paints the body in normal or revenge ink, a 3-pixel gold strip on the left edge, and 1-pixel
     * borders on the top, bottom and right. It also adds a faint divider 22 pixels below the top,
     * under the header label.
     */
    public static void plaque(GuiGraphics graphics, int x, int y, int width, int height,
            boolean revenge, float alpha) {
        graphics.fill(x, y, x + width, y + height, withAlpha(revenge ? INK_REVENGE : INK, alpha));
        graphics.fill(x, y, x + 3, y + height, withAlpha(GOLD, alpha));
        graphics.fill(x + 3, y, x + width, y + 1, withAlpha(BORDER, alpha));
        graphics.fill(x + 3, y + height - 1, x + width, y + height, withAlpha(BORDER, alpha));
        graphics.fill(x + width - 1, y, x + width, y + height, withAlpha(BORDER, alpha));
        graphics.fill(x + 3, y + 22, x + width - 1, y + 23, withAlpha(0x33E8C36A, alpha));
    }

    public static void label(GuiGraphics graphics, Font font, Component text, int x, int y,
            int color, float alpha) {
        graphics.drawString(font, text, x, y, withAlpha(color, alpha), false);
    }

    public static int zoneColor(SiteZone zone) {
        return switch (zone) {
            case APPROACH -> 0xFF8FD18A;
            case INTERIOR -> AMBER;
            case VICINITY -> 0xFFB8B3A6;
            case ACTIVE -> 0xFFE07A6A;
            case COLD -> 0xFF7A7670;
            case NONE -> MUTED;
        };
    }

    /**
     * valueOf throws for any string matching no constant, such as "", and that case is mapped to
     * NONE.
     */
    public static SiteZone parseZone(String name) {
        try {
            return SiteZone.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return SiteZone.NONE;
        }
    }

    /**
     * Null gives "", while a blank string or "-" is returned unchanged. Otherwise underscores
     * become spaces, empty pieces left by doubled separators are dropped, and each word's first
     * letter is uppercased with the rest kept as is, so "old_mill  ruins" becomes "Old Mill
     * Ruins".
     */
    public static String titleCase(String raw) {
        if (raw == null || raw.isBlank() || "-".equals(raw)) return raw == null ? "" : raw;
        String clean = raw.replace('_', ' ');
        StringBuilder out = new StringBuilder();
        for (String part : clean.split(" ")) {
            if (part.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) out.append(part.substring(1));
        }
        return out.toString();
    }

    public static int withAlpha(int argb, float alpha) {
        // Alpha is clamped to 0..1 and scales only the top byte. For example, GOLD at 0.5 gives
        // round(255 × 0.5) = 128, which is 0x80D4B15A.
        float factor = Math.max(0F, Math.min(1F, alpha));
        int a = Math.round(((argb >>> 24) & 0xFF) * factor);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
