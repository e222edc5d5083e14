// Stand-in for Minecraft's DebugScreenOverlay: the game is not served here.
package net.minecraft.client.gui.components;

/** The F3 overlay; only whether it shows is kept. */
public final class DebugScreenOverlay {
    private boolean renderDebug;

    public boolean showDebugScreen() {
        return renderDebug;
    }

    /** F3 pressed. */
    public void toggleOverlay() {
        renderDebug = !renderDebug;
    }
}
