// Stand-in for Minecraft's MinecraftServer: the game is not served here.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.players.PlayerList;

/** The integrated server: players, tick count, queued tasks and the loot tables. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final List<TickTask> tasks = new ArrayList<>();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private int tickCount;

    public PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public void tell(TickTask task) { tasks.add(task); }

    /** Counts one tick; the levels and players tick after this. */
    public void tickServer() {
        tickCount++;
    }

    /** Runs the queued tasks whose tick has come. */
    public void runDueTasks() {
        for (TickTask task : List.copyOf(tasks)) {
            if (task.getTick() <= tickCount) {
                tasks.remove(task);
                task.run();
            }
        }
    }
}
