// Stand-in for Minecraft's Screen: the game is not served here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A full screen (menu) with a title; while one is open, the game's keys are not handled. */
public abstract class Screen {
    private final Component title;

    protected Screen(Component title) {
        this.title = title;
    }
}
