// Stand-in for NeoForge's IPayloadContext: NeoForge is not served here.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender for client-to-server payloads; null on the client (its LocalPlayer is not a Player here). */
    Player player();

    /** Runs the task on the receiving side's next tick; the future completes when it has run. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
