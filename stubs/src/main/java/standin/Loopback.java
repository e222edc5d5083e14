// Host stand-in part: the one-process network loopback between the integrated server and the local client.
package standin;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Each payload is written with its registered codec, read back and handed to the registered handler at
 * once; work the handler enqueues runs when the launcher drains that side's queue on its tick.
 */
public final class Loopback {
    /** The local player on the server: the only receiver of server-to-client payloads and the sender of client ones. */
    public static ServerPlayer serverPlayer;

    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Queue<Runnable> CLIENT_WORK = new ArrayDeque<>();
    private static final Queue<Runnable> SERVER_WORK = new ArrayDeque<>();

    private Loopback() {}

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                        IPayloadHandler<T> handler) {}

    private record Context(Player player, Queue<Runnable> work) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            work.add(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }
    }

    public static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if ((toClient ? TO_CLIENT : TO_SERVER).putIfAbsent(type, new Entry<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload type " + type.id() + " is already registered");
        }
    }

    /** Delivers to the local client when player is the local server player; other players do not exist. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry<?> entry = entry(TO_CLIENT, payload, "server-to-client");
        if (player != null && player == serverPlayer) {
            deliver(entry, payload, null, CLIENT_WORK);
        }
    }

    /** Delivers to the server as sent by the local player; dropped while it is not connected. */
    public static void sendToServer(CustomPacketPayload payload) {
        Entry<?> entry = entry(TO_SERVER, payload, "client-to-server");
        if (serverPlayer != null) {
            deliver(entry, payload, serverPlayer, SERVER_WORK);
        }
    }

    /** Runs the client work queued so far (and any it queues); called on the client tick. */
    public static void runClientWork() {
        drain(CLIENT_WORK);
    }

    /** Runs the server work queued so far (and any it queues); called on the server tick. */
    public static void runServerWork() {
        drain(SERVER_WORK);
    }

    private static Entry<?> entry(Map<CustomPacketPayload.Type<?>, Entry<?>> map, CustomPacketPayload payload, String way) {
        Entry<?> entry = map.get(payload.type());
        if (entry == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered " + way);
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Entry<T> entry, CustomPacketPayload payload,
            Player player, Queue<Runnable> work) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        entry.codec().encode(buf, (T) payload);
        T copy = entry.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes()
                    + " bytes unread");
        }
        entry.handler().handle(copy, new Context(player, work));
    }

    private static void drain(Queue<Runnable> work) {
        for (Runnable task = work.poll(); task != null; task = work.poll()) {
            task.run();
        }
    }
}
