/*
 * Runs each adventure site's lifecycle by changing fields on a shared SiteRecord and marking
 * WorldSitesData dirty after each change. A site moves from OFFERED to ACCEPTED through accept,
 * then to COOLDOWN through lapse, fail, returnStolen or finishIfReady. Once cooldown ends it is
 * either removed or replaced under the same key by a newly assembled revenge site. tickOffer and
 * tickCooldown are the timed entry points, and they compare game-time deadlines stored on the
 * record. Spawned mobs carry the site key in their persistent data, which is how cleanupBinds
 * later finds and discards them. Results go to the player as HUD, notice and aftermath packets,
 * and as OpportunityEvent posts on the NeoForge bus.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.config.EngineConfig;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.data.RankDefinition;
import net.dalvadex.adventureengine.data.TargetDefinition;
import net.dalvadex.adventureengine.event.OpportunityEvent;
import net.dalvadex.adventureengine.network.OpenAftermathS2CPayload;
import net.dalvadex.adventureengine.network.ScreenNoticeS2CPayload;
import net.dalvadex.adventureengine.network.SiteHudS2CPayload;
import net.dalvadex.adventureengine.quest.QuestRuntime;
import net.dalvadex.adventureengine.registry.ModComponents;

public final class OpportunityService {
    /**
     * Persistent-data key that spawnMob writes the owning site's key under; cleanupBinds matches
     * entities on it.
     */
    public static final String TAG_SITE = "adventure_engine.site";
    /**
     * Persistent-data key for the spawned mob's role; the role string is also appended to
     * "adventure_engine.mob." to form the mob's visible name key.
     */
    public static final String TAG_ROLE = "adventure_engine.role";
    public static final String ROLE_LEADER = "leader";
    public static final String ROLE_RECLAIMER = "reclaimer";
    public static final String ROLE_ESCORT = "escort";

    private OpportunityService() {
    }

    /**
     * An offer needs no setup beyond pushing the current HUD state to the player.
     */
    public static void openOffer(ServerPlayer player, SiteRecord site) {
        syncHud(player, site);
    }

    /**
     * Calls SiteTicker.forgetHud first so its per-player HUD entry is reset before a fresh payload
     * is built from the player's current zone and game time.
     */
    public static void syncHud(ServerPlayer player, SiteRecord site) {
        SiteZone zone = SiteZone.of(site, player.blockPosition());
        SiteTicker.forgetHud(player);
        PacketDistributor.sendToPlayer(player, SiteHudS2CPayload.from(site, zone, player.level().getGameTime()));
    }

    /**
     * Resets the player's SiteTicker HUD entry and sends the shared CLEAR payload instead of a
     * site snapshot.
     */
    public static void clearHud(ServerPlayer player) {
        SiteTicker.forgetHud(player);
        PacketDistributor.sendToPlayer(player, SiteHudS2CPayload.CLEAR);
    }

    public static void notice(ServerPlayer player, String titleKey, String subtitleKey, String subtitleArg) {
        PacketDistributor.sendToPlayer(player, ScreenNoticeS2CPayload.of(titleKey, subtitleKey, subtitleArg));
    }

    /**
     * Accepts only while the site is OFFERED and the player stands within the site box expanded by
     * 2. It picks a spawn point, restores terrain, spawns quest mobs, starts both quests and sets
     * the accepted deadline. Any early return leaves the site unchanged, except the trapped case,
     * which lapses it.
     */
    public static Component accept(ServerPlayer player, SiteRecord site) {
        if (site.state != SiteRecord.State.OFFERED) {
            return Component.translatable("adventure_engine.message.not_offered");
        }
        if (!SiteGeometry.inExpandedSite(site.box, player.blockPosition(), 2)) {
            return Component.translatable(site.eventSite
                    ? "adventure_engine.message.accept_approach.event"
                    : "adventure_engine.message.accept_approach");
        }
        ServerLevel level = player.serverLevel();
        TargetDefinition target = ContentIndex.target(site.targetId);
        RankDefinition rank = ContentIndex.rank(site.rankId);
        if (target == null || rank == null) {
            return Component.translatable("adventure_engine.message.missing_content");
        }

        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        QuestTemplate side = site.sideQuest().map(ContentIndex::quest).orElse(null);
        // Mob-spawning objectives need a legal anchor far enough from the player. Other objectives
        // only need some legal anchor, and they fall back to the player's own position.
        boolean needsMob = needsMobSpawn(primary) || needsMobSpawn(side);
        BlockPos spawn = needsMob ? pickSpawn(level, site, player.blockPosition()) : pickAnyAnchor(level, site, player.blockPosition());
        // When no anchor is legal for a required mob, the offer lapses into decline cooldown
        // without a cold notice, and a trap notice is shown instead.
        if (needsMob && spawn == null) {
            lapse(level, site, player, false);
            notice(player, "adventure_engine.title.trap", "adventure_engine.subtitle.trap", "");
            return Component.translatable("adventure_engine.message.trapped");
        }
        if (spawn == null) {
            spawn = player.blockPosition();
        }

        // Terrain is restored before anything spawns, so mobs appear in the restored blocks. A
        // sanitizing target restores the whole snapshot; otherwise only a capsule around the spawn
        // point and a radius-2 capsule around the chest anchor are restored.
        if (site.snapshot != null) {
            if (target.sanitizeSiteOnAccept()) {
                site.snapshot.restoreAll(level);
            } else {
                site.snapshot.restoreCapsule(level, spawn, EngineConfig.CAPSULE_RADIUS.get());
                if (site.chestAnchor != null) {
                    site.snapshot.restoreCapsule(level, site.chestAnchor, 2);
                }
            }
        }
        // cleared runs after the leader is spawned, so the leader counts toward its limit of fewer
        // than 3 enemies if its type is an Enemy.
        if (primary != null && primary.objective().isKillLeader()) {
            spawnLeader(level, site, primary, rank, spawn, ROLE_LEADER);
            if (cleared(level, site)) {
                spawnEscorts(level, site, rank, spawn);
            }
        }
        // The reclaimer type is chosen in order: the objective's reclaimer entity, then its
        // entity, then the site's last leader type. A null result makes spawnMob do nothing. Stats
        // default to 1.35 times the rank values.
        if (primary != null && primary.objective().isReclaim()) {
            ResourceLocation type = primary.objective().reclaimerEntity()
                    .or(primary.objective()::entity)
                    .orElse(site.lastLeaderType);
            spawnMob(level, site, type, rank, spawn, ROLE_RECLAIMER, primary.objective().statMult().orElse(1.35D));
        }

        // QuestRuntime.start is called for the side quest even when it resolved to null.
        QuestRuntime.start(level, player, site, primary, spawn);
        QuestRuntime.start(level, player, site, side, spawn);
        injectFindItem(level, player, site, primary, side);

        site.state = SiteRecord.State.ACCEPTED;
        site.claimant = player.getUUID();
        // offenders is kept free of duplicates; finishIfReady adds to it in the same guarded way.
        if (!site.offenders.contains(player.getUUID())) {
            site.offenders.add(player.getUUID());
        }
        // A per-rank override in the target's expiration wins over the rank's own accepted
        // minutes. For example, 15 minutes gives 15 * 60 * 20 = 18,000 ticks past the current game
        // time.
        int minutes = target.expiration().acceptedMinutesByRank().getOrDefault(rank.id(), rank.acceptedMinutes());
        site.acceptedExpireGameTime = level.getGameTime() + minutes * 60L * 20L;
        WorldSitesData.get(level).setDirty();
        NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.ACCEPTED, site, player));
        showApproachTitles(player, site, true);
        return Component.translatable("adventure_engine.message.accepted");
    }

    /**
     * Leaving an offer lapses it quietly with no cold notice. Leaving an accepted site fails it
     * only when the caller is the claimant. Any other state or player changes nothing.
     */
    public static Component leave(ServerPlayer player, SiteRecord site) {
        if (site.state == SiteRecord.State.OFFERED) {
            lapse(player.serverLevel(), site, player, false);
            return Component.translatable("adventure_engine.message.left");
        }
        if (site.state == SiteRecord.State.ACCEPTED && player.getUUID().equals(site.claimant)) {
            fail(player.serverLevel(), site, player);
            return Component.translatable("adventure_engine.message.abandoned");
        }
        return Component.translatable("adventure_engine.message.nothing");
    }

    /**
     * Shares cleanup and decline-length cooldown with fail, but posts LAPSED and sends a notice
     * only when a player is known and notifyCold is set.
     */
    public static void lapse(ServerLevel level, SiteRecord site, ServerPlayer player, boolean notifyCold) {
        cleanupBinds(level, site);
        startCooldown(level, site, false);
        NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.LAPSED, site, player));
        if (player != null && notifyCold) {
            notice(player, "adventure_engine.title.lapse", "adventure_engine.subtitle.lapse", "");
        }
    }

    /**
     * Like lapse but posts FAILED and opens the failure aftermath screen for the player, if one is
     * given.
     */
    public static void fail(ServerLevel level, SiteRecord site, ServerPlayer player) {
        cleanupBinds(level, site);
        startCooldown(level, site, false);
        NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.FAILED, site, player));
        if (player != null) {
            PacketDistributor.sendToPlayer(player, OpenAftermathS2CPayload.fail(site));
        }
    }

    /**
     * The state and done-flag guard makes repeated calls harmless; only the first completion of an
     * accepted site reaches finishIfReady.
     */
    public static void completePrimary(ServerLevel level, SiteRecord site, ServerPlayer player) {
        if (site.state != SiteRecord.State.ACCEPTED || site.primaryDone) {
            return;
        }
        site.primaryDone = true;
        WorldSitesData.get(level).setDirty();
        finishIfReady(level, site, player);
    }

    /**
     * Marks the side quest done, but finishIfReady ends the site only once the primary is also
     * done, so a side completion alone just records progress.
     */
    public static void completeSide(ServerLevel level, SiteRecord site, ServerPlayer player) {
        if (site.state != SiteRecord.State.ACCEPTED || site.sideDone) {
            return;
        }
        site.sideDone = true;
        WorldSitesData.get(level).setDirty();
        finishIfReady(level, site, player);
    }

    /**
     * A collected find counts toward the primary quest when that quest is find-item, else toward a
     * find-item side quest. A site with neither (a grudge that reclaims the item) collects nothing.
     */
    public static void markFindCollected(ServerLevel level, SiteRecord site, ServerPlayer player) {
        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        QuestTemplate side = site.sideQuest().map(ContentIndex::quest).orElse(null);
        if (primary != null && primary.objective().isFindItem()) {
            site.findCollected = true;
            completePrimary(level, site, player);
        } else if (side != null && side.objective().isFindItem()) {
            site.findCollected = true;
            completeSide(level, site, player);
        }
    }

    /**
     * Proceeds only if one item marked with this site's key was actually taken from the player. It
     * completes the site on the long repeat cooldown but grants no rewards and never rolls for
     * revenge.
     */
    public static void returnStolen(ServerLevel level, SiteRecord site, ServerPlayer player) {
        if (!removeStolen(player, site.key)) {
            return;
        }
        site.primaryDone = true;
        startCooldown(level, site, true);
        cleanupBinds(level, site);
        NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.COMPLETED, site, player));
        PacketDistributor.sendToPlayer(player, OpenAftermathS2CPayload.returned(site));
    }

    /**
     * Runs once the primary is done. It may auto-complete a protect side quest, removes site mobs,
     * grants rewards, rolls for revenge, then starts the completed cooldown and reports the
     * outcome.
     */
    private static void finishIfReady(ServerLevel level, SiteRecord site, ServerPlayer player) {
        if (!site.primaryDone) {
            return;
        }
        QuestTemplate side = site.sideQuest().map(ContentIndex::quest).orElse(null);
        // A protect side quest counts as done at this point if a ward-role entity from
        // QuestRuntime still exists.
        if (side != null && side.objective().isProtect() && !site.sideDone && QuestRuntime.hasRole(level, site, QuestRuntime.ROLE_WARD)) {
            site.sideDone = true;
        }
        cleanupBinds(level, site);
        grantRewards(player, site, true);
        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        // Only the claimant's completion can trigger revenge. Anyone else still gets the rewards
        // but no revenge roll.
        if (primary != null && player.getUUID().equals(site.claimant)) {
            TargetDefinition target = ContentIndex.target(site.targetId);
            if (target != null && level.random.nextDouble() < nextRevengeChance(target, site.revengeChain)) {
                site.revengePending = true;
                site.revengeCause = primary.objective().revengeCause();
                if (!site.offenders.contains(player.getUUID())) {
                    site.offenders.add(player.getUUID());
                }
            }
        }
        startCooldown(level, site, true);
        NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.COMPLETED, site, player));
        PacketDistributor.sendToPlayer(player, OpenAftermathS2CPayload.complete(site, site.revengePending));
    }

    /**
     * Chance of another revenge round based on how many have already happened. For example, with
     * maxChain 2: chain 0 uses the target's configured chance, chain 1 gives 0.35, and chain 2
     * gives 0. A maxChain of 0 disables revenge entirely.
     */
    private static double nextRevengeChance(TargetDefinition target, int chain) {
        if (chain >= target.revenge().maxChain()) {
            return 0.0D;
        }
        return switch (chain) {
            case 0 -> target.revenge().chance();
            case 1 -> 0.35D;
            default -> 0.10D;
        };
    }

    /**
     * Completed sites wait the target's repeat hours (48 if the target is missing), and declined
     * or failed ones wait its decline hours (or the config default). For example, 48 hours is 48 *
     * 60 * 60 * 20 = 3,456,000 ticks.
     */
    private static void startCooldown(ServerLevel level, SiteRecord site, boolean completed) {
        TargetDefinition target = ContentIndex.target(site.targetId);
        int hours = completed
                ? (target == null ? 48 : target.repeat().hours())
                : (target == null ? EngineConfig.DECLINE_HOURS.get() : target.repeat().declineHours());
        site.state = SiteRecord.State.COOLDOWN;
        site.cooldownUntilGameTime = level.getGameTime() + hours * 60L * 60L * 20L;
        WorldSitesData.get(level).setDirty();
    }

    /**
     * Does nothing until the cooldown deadline passes. It then restores the snapshot if the
     * target's repeat mode is "snapshot", discards site mobs, and either replaces the record with
     * a revenge site or removes it.
     */
    public static void tickCooldown(ServerLevel level, SiteRecord site) {
        if (site.state != SiteRecord.State.COOLDOWN || level.getGameTime() < site.cooldownUntilGameTime) {
            return;
        }
        if (site.snapshot != null) {
            TargetDefinition target = ContentIndex.target(site.targetId);
            if (target != null && "snapshot".equals(target.repeat().restore())) {
                site.snapshot.restoreAll(level);
            }
        }
        cleanupBinds(level, site);
        if (site.revengePending) {
            TargetDefinition target = ContentIndex.target(site.targetId);
            ServerPlayer player = assemblyPlayer(level, site);
            if (target != null && player != null) {
                // The revenge site reuses the original box, rank, leader type and offender list,
                // with the chain raised by one.
                SiteRecord next = OpportunityAssembler.assemble(
                        player,
                        level,
                        target,
                        site.structureOrEventId,
                        site.eventSite,
                        site.box,
                        true,
                        site.revengeCause,
                        site.revengeChain + 1,
                        site.rankId,
                        site.lastLeaderType,
                        site.offenders
                );
                if (next != null) {
                    // Giving the new record the old key makes put overwrite this site in place;
                    // tags keyed on this site keep matching the new one.
                    next.key = site.key;
                    WorldSitesData.get(level).put(next);
                    return;
                }
            }
        }
        // Reached when no revenge is pending, the target is gone, no player is available, or
        // assembly returned null. In every one of these cases the site is dropped.
        WorldSitesData.get(level).remove(site.key);
    }

    /**
     * Prefers the online claimant from the server-wide player list, even if they are in another
     * level. Otherwise it takes the first player in this level, or null when the level is empty.
     */
    private static ServerPlayer assemblyPlayer(ServerLevel level, SiteRecord site) {
        if (site.claimant != null) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(site.claimant);
            if (player != null) {
                return player;
            }
        }
        List<ServerPlayer> players = level.players();
        return players.isEmpty() ? null : players.getFirst();
    }

    public static void tickOffer(ServerLevel level, SiteRecord site) {
        // An expired offer lapses with the cold notice going to whoever is nearest, if anyone.
        if (site.state == SiteRecord.State.OFFERED && level.getGameTime() >= site.offerExpireGameTime) {
            lapse(level, site, nearestPlayer(level, site), true);
        }
        if (site.state == SiteRecord.State.ACCEPTED) {
            if (EngineConfig.PAUSE_ACCEPTED_WHEN_OFFLINE.get()
                    && site.claimant != null
                    && level.getServer().getPlayerList().getPlayer(site.claimant) == null) {
                // With the pause option on and the claimant offline, each check (once a second)
                // pushes the deadline 20 ticks later, so it cannot fail while they are away and
                // the remaining time is kept for their return.
                site.acceptedExpireGameTime += 20L;
                WorldSitesData.get(level).setDirty();
                return;
            }
            if (level.getGameTime() < site.acceptedExpireGameTime) {
                return;
            }
            // When the deadline passes, the claimant receives the failure even if they are
            // elsewhere. With no claimant the nearest player does, and a null player only skips
            // the aftermath packet.
            ServerPlayer player = site.claimant == null ? nearestPlayer(level, site)
                    : level.getServer().getPlayerList().getPlayer(site.claimant);
            fail(level, site, player);
        }
    }

    /**
     * Looks within 64 blocks of the box centre, using integer-averaged corners, and returns null
     * if no player is there or the box is unknown.
     */
    private static ServerPlayer nearestPlayer(ServerLevel level, SiteRecord site) {
        if (site.box == null) {
            return null;
        }
        BlockPos center = new BlockPos(
                (site.box.minX() + site.box.maxX()) / 2,
                (site.box.minY() + site.box.maxY()) / 2,
                (site.box.minZ() + site.box.maxZ()) / 2
        );
        return level.getNearestPlayer(center.getX(), center.getY(), center.getZ(), 64.0D, false) instanceof ServerPlayer player
                ? player : null;
    }

    /**
     * Anchors are tried farthest-first; sorting on the negated squared distance gives descending
     * order. The first pass restores a capsule at every anchor it visits and takes the first legal
     * one at least the configured minimum distance away. The second pass accepts any legal anchor
     * regardless of distance. Returns null if none is legal.
     */
    private static BlockPos pickSpawn(ServerLevel level, SiteRecord site, BlockPos playerPos) {
        int min = EngineConfig.MIN_SPAWN_DISTANCE.get();
        int radius = EngineConfig.CAPSULE_RADIUS.get();
        List<BlockPos> ordered = site.leaderAnchors.stream()
                .sorted(Comparator.comparingDouble(pos -> -pos.distSqr(playerPos)))
                .toList();
        for (BlockPos anchor : ordered) {
            if (site.snapshot != null) {
                site.snapshot.restoreCapsule(level, anchor, radius);
            }
            if (anchor.closerThan(playerPos, min)) {
                continue;
            }
            if (SiteGeometry.isLegalSpawn(level, anchor)) {
                return anchor;
            }
        }
        for (BlockPos anchor : ordered) {
            if (SiteGeometry.isLegalSpawn(level, anchor)) {
                return anchor;
            }
        }
        return null;
    }

    private static boolean needsMobSpawn(QuestTemplate template) {
        return template != null && template.objective().needsMobSpawn();
    }

    /**
     * Returns the farthest legal anchor from the given position, without restoring terrain first,
     * or null.
     */
    private static BlockPos pickAnyAnchor(ServerLevel level, SiteRecord site, BlockPos from) {
        return site.leaderAnchors.stream()
                .filter(pos -> SiteGeometry.isLegalSpawn(level, pos))
                .max(Comparator.comparingDouble(pos -> pos.distSqr(from)))
                .orElse(null);
    }

    /**
     * An explicit stat multiplier in the objective wins. Otherwise revenge sites get 1.35 and
     * normal ones 1.0.
     */
    private static void spawnLeader(ServerLevel level, SiteRecord site, QuestTemplate template, RankDefinition rank, BlockPos pos, String role) {
        ResourceLocation type = template.objective().entity().orElse(site.lastLeaderType);
        double extra = template.objective().statMult().orElse(site.revenge ? 1.35D : 1.0D);
        spawnMob(level, site, type, rank, pos, role, extra);
    }

    /**
     * Spawns one escort per rank order, clamped to 1..4; order 3 gives three escorts. The escorts
     * use the leader type, or pillager when none is recorded, at random x/z offsets of -2..2
     * around the origin at the same height.
     */
    private static void spawnEscorts(ServerLevel level, SiteRecord site, RankDefinition rank, BlockPos origin) {
        int count = Math.min(4, Math.max(1, rank.order()));
        ResourceLocation type = site.lastLeaderType == null ? ResourceLocation.parse("minecraft:pillager") : site.lastLeaderType;
        for (int i = 0; i < count; i++) {
            BlockPos pos = origin.offset(level.random.nextInt(5) - 2, 0, level.random.nextInt(5) - 2);
            spawnMob(level, site, type, rank, pos, ROLE_ESCORT, 1.0D);
        }
    }

    /**
     * A null type id or a spawn that yields no LivingEntity ends the call silently. Otherwise the
     * mob is tagged, named, made persistent and scaled.
     */
    public static void spawnMob(ServerLevel level, SiteRecord site, ResourceLocation typeId, RankDefinition rank, BlockPos pos, String role, double extra) {
        if (typeId == null) {
            return;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(typeId);
        Entity spawned = type.spawn(level, pos, MobSpawnType.EVENT);
        if (!(spawned instanceof LivingEntity living)) {
            return;
        }
        living.getPersistentData().putString(TAG_SITE, site.key);
        living.getPersistentData().putString(TAG_ROLE, role);
        living.setCustomName(Component.translatable("adventure_engine.mob." + role));
        living.setCustomNameVisible(true);
        if (living instanceof Mob mob) {
            mob.setPersistenceRequired();
        }
        // Health and damage are multiplied by the rank value times extra, and armor is added flat.
        // For example, 20 max health with rank health 2.0 and extra 1.35 becomes 54. The maximum
        // read here already includes any modifiers.
        double health = rank.kill().health() * extra;
        double damage = rank.kill().damage() * extra;
        if (living.getAttribute(Attributes.MAX_HEALTH) != null) {
            living.getAttribute(Attributes.MAX_HEALTH).setBaseValue(living.getMaxHealth() * health);
            // Refills health to the new maximum, since raising the cap leaves current health
            // unchanged.
            living.setHealth(living.getMaxHealth());
        }
        if (living.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            living.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(living.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue() * damage);
        }
        if (living.getAttribute(Attributes.ARMOR) != null) {
            living.getAttribute(Attributes.ARMOR).setBaseValue(living.getAttribute(Attributes.ARMOR).getBaseValue() + rank.kill().armor());
        }
        // The mob cannot be hurt for its first 40 server ticks; a TickTask scheduled that far
        // ahead clears the flag.
        living.setInvulnerable(true);
        level.getServer().tell(new TickTask(level.getServer().getTickCount() + 40, () -> {
            living.setInvulnerable(false);
        }));
    }

    /**
     * Places the site's marked find item only when the primary or side quest is a find-item
     * objective. It goes into the nearest container in the site, or is dropped as a glowing item
     * that never despawns when no container block entity is at the anchor.
     */
    private static void injectFindItem(ServerLevel level, ServerPlayer player, SiteRecord site, QuestTemplate primary, QuestTemplate side) {
        if (site.findItem == null) {
            return;
        }
        boolean needed = (primary != null && primary.objective().isFindItem()) || (side != null && side.objective().isFindItem());
        if (!needed) {
            return;
        }
        resolveChestAnchor(level, site, player.blockPosition());
        ItemStack stack = markedCache(site);
        if (site.chestAnchor != null && level.getBlockEntity(site.chestAnchor) instanceof RandomizableContainerBlockEntity chest) {
            // Unpacking the container's loot table first means the loot fills the chest before the
            // marked item is placed, rather than being generated around it later.
            chest.unpackLootTable(player);
            for (int i = 0; i < chest.getContainerSize(); i++) {
                if (chest.getItem(i).isEmpty()) {
                    chest.setItem(i, stack);
                    chest.setChanged();
                    return;
                }
            }
            // A full container has slot 0 overwritten, so the find item is always placed.
            chest.setItem(0, stack);
            chest.setChanged();
            return;
        }
        // The drop goes one block above the chest anchor if one exists but is not a randomizable
        // container; otherwise it goes two blocks along +x and one up from the player.
        BlockPos dropAt = site.chestAnchor != null
                ? site.chestAnchor.above()
                : player.blockPosition().offset(2, 1, 0);
        ItemEntity dropped = new ItemEntity(level, dropAt.getX() + 0.5D, dropAt.getY() + 0.2D, dropAt.getZ() + 0.5D, stack);
        dropped.setUnlimitedLifetime();
        dropped.setGlowingTag(true);
        level.addFreshEntity(dropped);
        AdventureEngine.LOGGER.info("Find cache dropped at {} for {}", dropAt, site.key);
    }

    /**
     * With no box, the previous chestAnchor is kept. An empty scan clears it. Otherwise the
     * container nearest the origin by Manhattan distance wins.
     */
    private static void resolveChestAnchor(ServerLevel level, SiteRecord site, BlockPos origin) {
        if (site.box == null) {
            return;
        }
        List<BlockPos> chests = SiteGeometry.scanChests(level, site.box, 16);
        if (chests.isEmpty()) {
            site.chestAnchor = null;
            return;
        }
        site.chestAnchor = chests.stream()
                .min(Comparator.comparingInt(pos -> pos.distManhattan(origin)))
                .orElse(chests.getFirst());
    }

    public static ItemStack markedStack(SiteRecord site) {
        return markedCache(site);
    }

    /**
     * Each call builds a fresh single-item stack carrying a StolenMark with the site key, which
     * removeStolen later matches on.
     */
    private static ItemStack markedCache(SiteRecord site) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(site.findItem));
        stack.set(ModComponents.STOLEN_MARK.get(), new ModComponents.StolenMark(site.key));
        return stack;
    }

    /**
     * Block coordinates in the box are inclusive, so the max corner is extended by 1 to cover the
     * last block. Fewer than 3 Enemy entities inside counts as cleared; an unknown box never does.
     */
    private static boolean cleared(ServerLevel level, SiteRecord site) {
        if (site.box == null) {
            return false;
        }
        AABB box = new AABB(site.box.minX(), site.box.minY(), site.box.minZ(), site.box.maxX() + 1, site.box.maxY() + 1, site.box.maxZ() + 1);
        return level.getEntitiesOfClass(LivingEntity.class, box, entity -> entity instanceof Enemy).size() < 3;
    }

    /**
     * Planted quest objects are restored through QuestRuntime even without a box. Entities are
     * then searched within the box padded by 8 blocks on each side (9 on the max side for
     * inclusivity), and only those tagged with this site's key are discarded.
     */
    public static void cleanupBinds(ServerLevel level, SiteRecord site) {
        QuestRuntime.restorePlanted(level, site);
        if (site.box == null) {
            return;
        }
        AABB box = new AABB(site.box.minX() - 8, site.box.minY() - 8, site.box.minZ() - 8, site.box.maxX() + 9, site.box.maxY() + 9, site.box.maxZ() + 9);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (site.key.equals(entity.getPersistentData().getString(TAG_SITE))) {
                entity.discard();
            }
        }
    }

    /**
     * With full false nothing is granted. Loot goes only to an offender or the claimant, while the
     * rank's XP payout goes to whoever completed the site.
     */
    private static void grantRewards(ServerPlayer player, SiteRecord site, boolean full) {
        if (!full) {
            return;
        }
        boolean offender = site.offenders.contains(player.getUUID()) || player.getUUID().equals(site.claimant);
        if (offender && site.rewardLoot != null) {
            grantLoot(player, site.rewardLoot);
        }
        RankDefinition rank = ContentIndex.rank(site.rankId);
        if (rank != null && rank.payout().minecraftXp() > 0) {
            player.giveExperiencePoints(rank.payout().minecraftXp());
        }
    }

    /**
     * Rolls the table with the gift parameter set and drops any stack that doesn't fit the
     * inventory. Any exception, including an unknown table, is logged as a missing table and
     * grants nothing.
     */
    private static void grantLoot(ServerPlayer player, ResourceLocation tableId) {
        try {
            LootTable table = player.server.reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId));
            LootParams params = new LootParams.Builder(player.serverLevel())
                    .withParameter(LootContextParams.THIS_ENTITY, player)
                    .withParameter(LootContextParams.ORIGIN, player.position())
                    .create(LootContextParamSets.GIFT);
            for (ItemStack stack : table.getRandomItems(params)) {
                if (!player.addItem(stack)) {
                    player.drop(stack, false);
                }
            }
        } catch (Exception exception) {
            AdventureEngine.LOGGER.warn("Missing loot table {}", tableId);
        }
    }

    /**
     * Removes one item from the first inventory slot whose StolenMark names this site, and reports
     * whether it found one.
     */
    private static boolean removeStolen(ServerPlayer player, String siteKey) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            ModComponents.StolenMark mark = stack.get(ModComponents.STOLEN_MARK.get());
            if (mark != null && siteKey.equals(mark.siteKey())) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the rank id's path when the rank definition is missing. The HUD is resynced
     * before the accepted or offer notice is sent.
     */
    public static void showApproachTitles(ServerPlayer player, SiteRecord site, boolean accepted) {
        RankDefinition rank = ContentIndex.rank(site.rankId);
        String rankName = rank == null ? site.rankId.getPath() : rank.displayName();
        syncHud(player, site);
        if (accepted) {
            notice(player, "adventure_engine.notice.accepted.title", "adventure_engine.notice.accepted.subtitle", rankName);
        } else {
            notice(player, "adventure_engine.title.offer", "adventure_engine.subtitle.offer", rankName);
        }
    }

    /**
     * Revenge sites are always red. Otherwise the color follows the rank order: 1 white through 4
     * purple, and any other order yellow. A missing rank gives white.
     */
    public static BossEvent.BossBarColor barColor(SiteRecord site) {
        if (site.revenge) {
            return BossEvent.BossBarColor.RED;
        }
        RankDefinition rank = ContentIndex.rank(site.rankId);
        if (rank == null) {
            return BossEvent.BossBarColor.WHITE;
        }
        return switch (rank.order()) {
            case 1 -> BossEvent.BossBarColor.WHITE;
            case 2 -> BossEvent.BossBarColor.GREEN;
            case 3 -> BossEvent.BossBarColor.BLUE;
            case 4 -> BossEvent.BossBarColor.PURPLE;
            default -> BossEvent.BossBarColor.YELLOW;
        };
    }

    /**
     * The bar uses the progress overlay, with its color taken from barColor at creation time.
     */
    public static ServerBossEvent createBar(SiteRecord site) {
        Component name = Component.translatable("adventure_engine.bar.primary");
        return new ServerBossEvent(name, barColor(site), BossEvent.BossBarOverlay.PROGRESS);
    }
}
