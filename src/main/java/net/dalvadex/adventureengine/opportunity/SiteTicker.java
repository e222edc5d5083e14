/*
 * Drives the site loop on each server level's post-tick. Every 5 game ticks it builds each
 * player's HUD payload from the best nearby site and sends it only when a string of its fields
 * differs from the last one sent to that player. Every 20 ticks it advances each site's offer,
 * cooldown and quest state, then refreshes a boss bar for each ACCEPTED site. Bars are dropped
 * once their site is missing or no longer ACCEPTED. BARS and LAST_HUD are static, so their entries
 * outlive a single tick, and forgetHud clears one player's entry so the next HUD pass resends.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.network.SiteHudS2CPayload;
import net.dalvadex.adventureengine.quest.QuestRuntime;

/** Every 20 ticks: the boss bar counters. */
public final class SiteTicker {

    /**
     * Boss bars keyed by site key; an entry is created on a site's first ACCEPTED pass and removed
     * by the sweep at the end of onLevelTick.
     */
    private static final Map<String, ServerBossEvent> BARS = new HashMap<>();
    /**
     * Last fingerprint sent per player UUID; a matching fingerprint suppresses the packet.
     */
    private static final Map<UUID, String> LAST_HUD = new HashMap<>();

    private SiteTicker() {}

    /** A payload sent outside the ticker: its next pass sends this player's current payload. */
    static void forgetHud(ServerPlayer player) {
        LAST_HUD.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        WorldSitesData data = WorldSitesData.get(level);

        // Every tick divisible by 20 is also divisible by 5, so on those ticks the HUD sync runs
        // before the sites are advanced.
        if (level.getGameTime() % 5L == 0L) syncHuds(level, data);
        if (level.getGameTime() % 20L != 0L) return;

        // The values are copied into a list so that calls which add or remove records during the
        // pass do not break iteration over the live map view.
        for (SiteRecord site : data.all().stream().toList()) {
            OpportunityService.tickOffer(level, site);
            OpportunityService.tickCooldown(level, site);
            QuestRuntime.tick(level, site);
            updateBar(level, site);
        }

        // The explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException; each removed bar first loses all its players so no
        // client keeps a stale bar.
        Iterator<Map.Entry<String, ServerBossEvent>> it = BARS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ServerBossEvent> entry = it.next();
            if (data.get(entry.getKey()) == null
                    || data.get(entry.getKey()).state != SiteRecord.State.ACCEPTED) {
                entry.getValue().removeAllPlayers();
                it.remove();
            }
        }
    }

    private static void updateBar(ServerLevel level, SiteRecord site) {
        if (site.state != SiteRecord.State.ACCEPTED) return;
        ServerBossEvent bar = BARS.computeIfAbsent(site.key, k -> OpportunityService.createBar(site));

        // Progress stays 1 once the primary is done or the find is collected.
        float progress = 1f;
        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        if (!site.primaryDone && !site.findCollected) {
            if (site.questNeeded > 0) {
                // The float cast avoids integer division, for example 3 of 8 gives 0.375 rather
                // than 0.
                progress = (float) site.questProgress / site.questNeeded;
            } else if (primary != null
                    && (primary.objective().isKillLeader() || primary.objective().isReclaim())) {
                LivingEntity mob = findTagged(level, site);
                // A leader at 15 of 20 health gives 1 - 0.75 = 0.25; with no tagged mob in range
                // the bar shows 0.
                progress = mob != null ? 1f - (mob.getHealth() / mob.getMaxHealth()) : 0f;
            } else {
                progress = 0f;
            }
        }
        // The clamp keeps overshoot in range, for example 10 of 8 would be 1.25 and is shown as 1.
        bar.setProgress(Math.max(0f, Math.min(1f, progress)));
        bar.setName(Component.translatable("adventure_engine.bar.primary"));

        // Players of this level within the site box grown by 48 are added, all others are removed,
        // so the bar follows movement each pass.
        for (ServerPlayer player : level.players()) {
            if (SiteGeometry.inExpandedSite(site.box, player.blockPosition(), 48)) {
                bar.addPlayer(player);
            } else {
                bar.removePlayer(player);
            }
        }
    }

    private static void syncHuds(ServerLevel level, WorldSitesData data) {
        for (ServerPlayer player : level.players()) {
            SiteRecord site = data.bestForHud(player.blockPosition());
            SiteHudS2CPayload payload = site == null
                    ? SiteHudS2CPayload.CLEAR
                    : SiteHudS2CPayload.from(site, SiteZone.of(site, player.blockPosition()),
                            level.getGameTime());
            // Only these fields decide whether to resend; the game time passed to from is not part
            // of it, so a change that touches only other payload contents is sent only together
            // with a change here.
            String fingerprint = payload.siteKey() + "|" + payload.zone() + "|"
                    + payload.state() + "|" + payload.canAccept() + "|"
                    + payload.primaryDone() + "|" + payload.sideDone() + "|"
                    + payload.hintArg() + "|" + payload.primary() + "|"
                    + payload.threat();
            if (fingerprint.equals(LAST_HUD.get(player.getUUID()))) continue;
            LAST_HUD.put(player.getUUID(), fingerprint);
            PacketDistributor.sendToPlayer(player, payload);
        }
        // Entries of players no longer on the server are dropped, so a player who rejoins gets a
        // fresh send.
        LAST_HUD.keySet().removeIf(id -> level.getServer().getPlayerList().getPlayer(id) == null);
    }

    /**
     * Searches the site box grown by 8 on the min side and 9 on the max side and returns the first
     * entity with this site's key and a leader or reclaimer role, or null when there is no box or
     * no match.
     */
    private static LivingEntity findTagged(ServerLevel level, SiteRecord site) {
        if (site.box == null) return null;
        AABB box = new AABB(
                site.box.minX() - 8, site.box.minY() - 8, site.box.minZ() - 8,
                site.box.maxX() + 9, site.box.maxY() + 9, site.box.maxZ() + 9);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (site.key.equals(e.getPersistentData().getString(OpportunityService.TAG_SITE))) {
                String role = e.getPersistentData().getString(OpportunityService.TAG_ROLE);
                if (OpportunityService.ROLE_LEADER.equals(role)
                        || OpportunityService.ROLE_RECLAIMER.equals(role)) return e;
            }
        }
        return null;
    }
}
