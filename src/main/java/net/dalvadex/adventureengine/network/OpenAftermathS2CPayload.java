/*
 * Carries the text of the aftermath screen and a success flag from server to client. Three
 * factories build the text for a completed contract, a failed one and a returned one, and the
 * client handler passes the payload to NetworkClient.openAftermath.
 */
package net.dalvadex.adventureengine.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.RankDefinition;
import net.dalvadex.adventureengine.opportunity.SiteRecord;

/** Server -> client: open the Aftermath screen with the copy for a contract completion/failure moment. */
public record OpenAftermathS2CPayload(
        String headline,
        String detail,
        String xpLine,
        String extra,
        boolean success
) implements CustomPacketPayload {

    public static final Type<OpenAftermathS2CPayload> TYPE =
            new Type<>(AdventureEngine.id("open_aftermath"));

    /**
     * Fields are written and read in the order listed, so the field list and the constructor order
     * must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAftermathS2CPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, OpenAftermathS2CPayload::headline,
                    ByteBufCodecs.STRING_UTF8, OpenAftermathS2CPayload::detail,
                    ByteBufCodecs.STRING_UTF8, OpenAftermathS2CPayload::xpLine,
                    ByteBufCodecs.STRING_UTF8, OpenAftermathS2CPayload::extra,
                    ByteBufCodecs.BOOL, OpenAftermathS2CPayload::success,
                    OpenAftermathS2CPayload::new);

    /**
     * A rank id that ContentIndex cannot resolve yields no rank prefix and no XP line. For
     * example, a rank with displayName "Bronze" paying 5 XP and a targetId path "bandit_camp"
     * gives the detail "Bronze · bandit camp" and the line "+5 XP"; a payout of 0 leaves the XP
     * line empty.
     */
    public static OpenAftermathS2CPayload complete(SiteRecord site, boolean avengerSpawned) {
        RankDefinition rank = ContentIndex.rank(site.rankId);
        int xp = rank == null ? 0 : rank.payout().minecraftXp();
        return new OpenAftermathS2CPayload(
                "CONTRACT COMPLETE",
                (rank == null ? "" : rank.displayName() + " \u00b7 ") + site.targetId.getPath().replace('_', ' '),
                xp > 0 ? "+" + xp + " XP" : "",
                avengerSpawned ? "They will remember this..." : "",
                true);
    }

    /**
     * Uses fixed text only; the site argument does not affect the result.
     */
    public static OpenAftermathS2CPayload fail(SiteRecord site) {
        return new OpenAftermathS2CPayload(
                "CONTRACT FAILED",
                "The site still stands",
                "",
                "The trail goes cold",
                false);
    }

    /**
     * Derives XP the same way complete does, so a missing rank or a zero payout gives an empty XP
     * line.
     */
    public static OpenAftermathS2CPayload returned(SiteRecord site) {
        RankDefinition rank = ContentIndex.rank(site.rankId);
        int xp = rank == null ? 0 : rank.payout().minecraftXp();
        return new OpenAftermathS2CPayload(
                "GRUDGE SETTLED",
                "You returned what was taken",
                xp > 0 ? "+" + xp + " XP" : "",
                "",
                true);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork defers the handler to the client's main thread rather than running it on the
     * network thread.
     */
    public static void handleClient(OpenAftermathS2CPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> NetworkClient.openAftermath.accept(payload));
    }
}
