// Stand-in for NeoForge's PayloadRegistrar: NeoForge is not served here.
package net.neoforged.neoforge.network.registration;

import java.util.Objects;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.Loopback;

public class PayloadRegistrar {
    public PayloadRegistrar(String version) {
        // The version is only null-checked and then dropped; NeoForge's registrar keeps it to
        // match versions with the other side.
        Objects.requireNonNull(version, "version");
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Loopback.register(true, type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Loopback.register(false, type, codec, handler);
        return this;
    }
}
