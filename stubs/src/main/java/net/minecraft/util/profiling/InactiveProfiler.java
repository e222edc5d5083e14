// Stand-in for Minecraft's InactiveProfiler: the game is not served here.
package net.minecraft.util.profiling;

/** The profiler that records nothing. */
public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }
}
