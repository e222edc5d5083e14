// Stand-in for Minecraft's BossEvent: the game is not served here.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar: name, colour and progress 0..1 (its style is not drawn here). */
public abstract class BossEvent {
    private Component name;
    private final BossBarColor color;
    private float progress = 1F;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public BossBarColor getColor() { return color; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }

    public enum BossBarColor { BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS }
}
