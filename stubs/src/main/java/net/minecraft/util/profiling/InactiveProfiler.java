// Stand-in for Minecraft's InactiveProfiler (the game is not available here).
package net.minecraft.util.profiling;

/** A profiler that records nothing. */
public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {
    }
}
