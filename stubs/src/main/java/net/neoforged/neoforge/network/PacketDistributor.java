// Stand-in for NeoForge's PacketDistributor: NeoForge is not served here. Sends through standin.Loopback.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Loopback;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Passes each payload straight to Loopback in this process, not over NeoForge's network
     * connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Loopback.sendToClient(player, payload);
        for (CustomPacketPayload p : more) {
            Loopback.sendToClient(player, p);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Loopback.sendToServer(payload);
        for (CustomPacketPayload p : more) {
            Loopback.sendToServer(p);
        }
    }
}
