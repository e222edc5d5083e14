// Stand-in for Minecraft's CommandSourceStack: the game is not served here.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (null for the console), its level, its permission level and output. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permission;
    private final Consumer<String> output;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, int permission, Consumer<String> output) {
        this.player = player;
        this.level = level;
        this.permission = permission;
        this.output = output;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    public ServerPlayer getPlayer() { return player; }

    public ServerLevel getLevel() { return level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept("[failure] " + message.getString());
    }
}
