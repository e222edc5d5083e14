// Stand-in for Minecraft's LayeredDraw: the game is not served here.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** The in-game GUI as layers drawn bottom first. */
public final class LayeredDraw {
    private LayeredDraw() {}

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
