// Stand-in for Minecraft's ServerPlayer: the game is not served here.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** The player on the server; what it is told goes to its output. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final Consumer<String> output;
    private int permissionLevel = 4;

    public ServerPlayer(MinecraftServer server, ServerLevel level, Consumer<String> output) {
        super(level);
        this.server = server;
        this.output = output;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public void displayClientMessage(Component message, boolean actionBar) {
        output.accept((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), permissionLevel, output);
    }
}
