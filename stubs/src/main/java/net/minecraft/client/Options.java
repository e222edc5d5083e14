// Stand-in for Minecraft's Options: the game is not served here.
package net.minecraft.client;

/** Client settings; F1 (hide the GUI) is the one read here. */
public final class Options {
    public boolean hideGui;
}
