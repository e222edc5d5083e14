// Stand-in for Minecraft's LocalPlayer: the game is not served here.
package net.minecraft.client.player;

/** The client's view of its own player: only its game mode is read on this side. */
public final class LocalPlayer {
    private boolean creative;

    public boolean isCreative() {
        return creative;
    }

    /** Stand-in: the launcher mirrors the server player's game mode here. */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
