// Stand-in for Minecraft's TickTask: the game is not served here.
package net.minecraft.server;

/** Work to run once the server reaches a tick. */
public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int getTick() { return tick; }

    @Override
    public void run() { runnable.run(); }
}
