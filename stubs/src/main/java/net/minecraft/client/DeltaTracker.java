// Stand-in for Minecraft's DeltaTracker: the game is not served here.
package net.minecraft.client;

/** How far the current frame lies between two game ticks. */
public interface DeltaTracker {
    /** Frames drawn exactly on a tick. */
    DeltaTracker ONE = runsNormally -> 1F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
