// Stand-in for Minecraft's DeltaTracker: the game is not served here.
package net.minecraft.client;

/** How far the current frame lies between two game ticks; nothing here reads it. */
public interface DeltaTracker {
    /** Frames drawn exactly on a tick. */
    DeltaTracker ONE = new DeltaTracker() {};
}
