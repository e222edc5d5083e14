// Stand-in for Minecraft's RenderType: the game is not served here.
package net.minecraft.client.renderer;

/** A named way of drawing geometry; only the line type is used. */
public final class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType lines() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
