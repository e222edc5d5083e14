// Stand-in for Minecraft's ServerBossEvent: the game is not served here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar with the players who see it. */
public class ServerBossEvent extends BossEvent {
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        SHOWN.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        if (players.isEmpty()) SHOWN.remove(this);
    }

    public void removeAllPlayers() {
        players.clear();
        SHOWN.remove(this);
    }

    /** The bars a player sees, as its client would show them. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        List<ServerBossEvent> bars = new ArrayList<>();
        for (ServerBossEvent bar : SHOWN) if (bar.players.contains(player)) bars.add(bar);
        return bars;
    }
}
