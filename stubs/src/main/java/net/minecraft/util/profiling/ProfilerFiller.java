// Stand-in for Minecraft's ProfilerFiller: the game is not served here. Nothing here profiles.
package net.minecraft.util.profiling;

/** A profiler handed to reload listeners. */
public interface ProfilerFiller {
}
