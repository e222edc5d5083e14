// Stand-in for Minecraft's Minecraft (the client): the game is not served here.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;

/** The one client of this process; the launcher sets its player and screen. */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null until the player joins. */
    public LocalPlayer player;
    /** The open screen, or null while playing. */
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();

    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
