/*
 * Carries the HUD state of the opportunity site a player stands in from server to client. `from`
 * turns a SiteRecord and zone into display strings, flags and the site box. The stream codec
 * writes and reads those fields in one fixed order. handleClient passes the decoded payload to
 * NetworkClient.siteHud through enqueueWork. A null site or the NONE zone becomes the shared CLEAR
 * instance, which has empty strings, false flags and a zero box. The isOffered, isAccepted and
 * isCooldown checks compare the state string with SiteRecord.State names, so they rely on `from`
 * sending state.name().
 */
package net.dalvadex.adventureengine.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.data.RankDefinition;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.SiteZone;
import net.dalvadex.adventureengine.quest.QuestRuntime;

/**
 * Server-&gt;client: the opportunity the player currently stands inside, for the HUD hint line.
 * {@link #CLEAR} resets it. Strings are pre-resolved server-side.
 */
public record SiteHudS2CPayload(String siteKey, String zone, String state, String title, String rank,
                                String hintKey, String hintArg, String primary, String side, String threat,
                                String purse, boolean revenge, boolean canAccept, boolean primaryDone,
                                boolean sideDone,
                                /** The site box (all zeros = none). */
                                int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
        implements CustomPacketPayload {

    /**
     * Wire identity of this payload under the mod's "site_hud" id; type() returns it.
     */
    public static final Type<SiteHudS2CPayload> TYPE =
            new Type<>(AdventureEngine.id("site_hud"));

    /** "No site here". */
    public static final SiteHudS2CPayload CLEAR =
            new SiteHudS2CPayload("", SiteZone.NONE.name(), "", "", "", "", "", "", "", "", "",
                    false, false, false, false, 0, 0, 0, 0, 0, 0);

    /**
     * Writer and reader must list the same fields in the same order: 11 strings, then 4 booleans,
     * then 6 varints. Reordering only one side would misread every later field. The reader depends
     * on Java evaluating constructor arguments left to right.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SiteHudS2CPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.siteKey);
                buf.writeUtf(p.zone);
                buf.writeUtf(p.state);
                buf.writeUtf(p.title);
                buf.writeUtf(p.rank);
                buf.writeUtf(p.hintKey);
                buf.writeUtf(p.hintArg);
                buf.writeUtf(p.primary);
                buf.writeUtf(p.side);
                buf.writeUtf(p.threat);
                buf.writeUtf(p.purse);
                buf.writeBoolean(p.revenge);
                buf.writeBoolean(p.canAccept);
                buf.writeBoolean(p.primaryDone);
                buf.writeBoolean(p.sideDone);
                // Box corners go as varints. Negative world coordinates still round-trip, though
                // each one costs the full five bytes.
                buf.writeVarInt(p.minX);
                buf.writeVarInt(p.minY);
                buf.writeVarInt(p.minZ);
                buf.writeVarInt(p.maxX);
                buf.writeVarInt(p.maxY);
                buf.writeVarInt(p.maxZ);
            },
            buf -> new SiteHudS2CPayload(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readUtf(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.readBoolean(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

    /** Build the payload for a zone the player now stands in (NONE / no site = {@link #CLEAR}). */
    public static SiteHudS2CPayload from(SiteRecord site, SiteZone zone, long gameTime) {
        // Out of every site, or in the NONE zone, the client gets the shared CLEAR instance rather
        // than a fresh payload.
        if (site == null || zone == SiteZone.NONE) {
            return CLEAR;
        }
        var rank = ContentIndex.rank(site.rankId);
        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        QuestTemplate side = site.sideQuest().map(ContentIndex::quest).orElse(null);
        // One clock only: the phase that currently expires.
        long expire = switch (site.state) {
            case OFFERED -> site.offerExpireGameTime;
            case ACCEPTED -> site.acceptedExpireGameTime;
            case COOLDOWN -> site.cooldownUntilGameTime;
        };
        // Ticks are clamped at zero and then divided by 20 ticks per second. For example, expire
        // 12400 at gameTime 10000 leaves 2400 ticks, which is 120 s and formats as "2:00". A phase
        // already past its end shows "0:00".
        long left = Math.max(0L, expire - gameTime) / 20L;
        // A non-revenge title is the target id path with underscores as spaces, so "bandit_camp"
        // reads "bandit camp".
        String title = site.revenge ? "Grudge"
                : site.targetId.getPath().replace('_', ' ');
        String rankName = rank == null ? "?" : rank.displayName();
        // Item quests show their item label instead of the generic threat line.
        int order = rank == null ? 1 : rank.order();
        String itemThreat = primary == null ? null
                : primary.objective().itemQuestLabel(order, site.findItem);
        // An item label wins over the threat line. With no primary template the threat is empty.
        String threat = itemThreat != null ? itemThreat
                : primary == null ? "" : primary.objective().hudThreat(rankName);
        // Zone copy: a finished site reads "completed" at any zone.
        String hintKey = (site.state == SiteRecord.State.COOLDOWN && site.primaryDone)
                ? "adventure_engine.hud.zone.completed" : zone.hintKey(site.eventSite);
        // The rank field falls back to the raw rank id path, while the threat line above uses "?".
        // The time left travels as hintArg. canAccept needs both the OFFERED state and a zone that
        // allows accepting. A null box is sent as all zeros, the same as CLEAR.
        return new SiteHudS2CPayload(site.key, zone.name(), site.state.name(), title,
                rank == null ? site.rankId.getPath() : rank.displayName(),
                hintKey, formatTime(left),
                QuestRuntime.liveLabel(primary, site),
                QuestRuntime.liveLabel(side, site),
                threat,
                vanillaPurse(rank),
                site.revenge,
                site.state == SiteRecord.State.OFFERED && zone.allowsAccept(),
                site.primaryDone, site.sideDone,
                site.box == null ? 0 : site.box.minX(),
                site.box == null ? 0 : site.box.minY(),
                site.box == null ? 0 : site.box.minZ(),
                site.box == null ? 0 : site.box.maxX(),
                site.box == null ? 0 : site.box.maxY(),
                site.box == null ? 0 : site.box.maxZ());
    }

    /**
     * CLEAR carries an empty state, so all three checks are false for it.
     */
    public boolean isOffered() {
        return SiteRecord.State.OFFERED.name().equals(state);
    }

    public boolean isAccepted() {
        return SiteRecord.State.ACCEPTED.name().equals(state);
    }

    public boolean isCooldown() {
        return SiteRecord.State.COOLDOWN.name().equals(state);
    }

    /**
     * A rank paying 50 XP reads "50 XP + loot". A missing rank, or XP of zero or less, reads just
     * "loot".
     */
    private static String vanillaPurse(RankDefinition rank) {
        int xp = rank == null ? 0 : rank.payout().minecraftXp();
        return xp > 0 ? xp + " XP + loot" : "loot";
    }

    /**
     * One hour or more drops the seconds, so 3725 gives "1h 2m". Shorter times use m:ss with a
     * padded second, so 65 gives "1:05".
     */
    public static String formatTime(long seconds) {
        if (seconds >= 3600) {
            long hours = seconds / 3600;
            long min = (seconds % 3600) / 60;
            return hours + "h " + min + "m";
        }
        long min = seconds / 60;
        long sec = seconds % 60;
        return min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The handler defers the consumer to the client's main thread through the context queue rather
     * than calling it on the network thread.
     */
    public static void handleClient(SiteHudS2CPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> NetworkClient.siteHud.accept(payload));
    }
}
