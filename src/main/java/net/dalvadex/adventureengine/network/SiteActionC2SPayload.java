/*
 * Carries a site key and an accept flag from client to server. The server resolves the key against
 * the level's WorldSitesData and passes the site to OpportunityService.accept or leave, showing
 * the returned message to the player.
 */
package net.dalvadex.adventureengine.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.opportunity.OpportunityService;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.WorldSitesData;

/** Client -> server: the player accepted or declined a site's offer. */
public record SiteActionC2SPayload(String siteKey, boolean accept) implements CustomPacketPayload {

    public static final Type<SiteActionC2SPayload> TYPE =
            new Type<>(AdventureEngine.id("site_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SiteActionC2SPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SiteActionC2SPayload::siteKey,
                    ByteBufCodecs.BOOL, SiteActionC2SPayload::accept,
                    SiteActionC2SPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(SiteActionC2SPayload payload, IPayloadContext ctx) {
        // The handler runs on the server's main thread, so the site lookup and the state change do
        // not run on the network thread.
        ctx.enqueueWork(() -> {
            // A sender that is not a ServerPlayer in a ServerLevel is dropped without any reply.
            if (!(ctx.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            // Sites are looked up in the sender's current level, so an unknown key, or a site
            // stored under a different level, is ignored silently.
            SiteRecord site = WorldSitesData.get(level).get(payload.siteKey);
            if (site == null) {
                return;
            }
            if (payload.accept) {
                // Passing true shows the returned message above the hotbar rather than in chat.
                player.displayClientMessage(OpportunityService.accept(player, site), true);
            } else {
                player.displayClientMessage(OpportunityService.leave(player, site), true);
            }
        });
    }
}
