/*
 * Carries title and subtitle translation keys plus one subtitle argument from server to client.
 * The client handler passes the payload to NetworkClient.screenNotice.
 */
package net.dalvadex.adventureengine.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dalvadex.adventureengine.AdventureEngine;

/**
 * Server -> client: a notice shown on the player's screen, sent as title and subtitle
 * translation keys plus a subtitle argument (empty when there is none).
 */
public record ScreenNoticeS2CPayload(
        String titleKey,
        String subtitleKey,
        String subtitleArg
) implements CustomPacketPayload {

    public static final Type<ScreenNoticeS2CPayload> TYPE =
            new Type<>(AdventureEngine.id("screen_notice"));

    /**
     * The three strings are written and read in the order listed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScreenNoticeS2CPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ScreenNoticeS2CPayload::titleKey,
                    ByteBufCodecs.STRING_UTF8, ScreenNoticeS2CPayload::subtitleKey,
                    ByteBufCodecs.STRING_UTF8, ScreenNoticeS2CPayload::subtitleArg,
                    ScreenNoticeS2CPayload::new);

    /**
     * A null subtitleArg becomes an empty string, so encoding always has a string to write for
     * every field.
     */
    public static ScreenNoticeS2CPayload of(String titleKey, String subtitleKey, String subtitleArg) {
        return new ScreenNoticeS2CPayload(titleKey, subtitleKey, subtitleArg == null ? "" : subtitleArg);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork defers the handler to the client's main thread rather than running it on the
     * network thread.
     */
    public static void handleClient(ScreenNoticeS2CPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> NetworkClient.screenNotice.accept(payload));
    }
}
