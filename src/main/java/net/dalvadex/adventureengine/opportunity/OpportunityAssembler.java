/*
 * Builds one OFFERED SiteRecord for a target at a box, or returns null when no rank or primary
 * quest can be chosen. One Random seeded from the world seed, the box's minX and minZ, and the id
 * hash serves every roll. The rolls come in a fixed order: rank, revenge or primary quest, side
 * coin and side quest, reward, anchors, chest, find item. The same site therefore gets the same
 * offer only while that order and the poll contents stay unchanged. Each picker filters poll
 * entries from ContentIndex down to the legal ones and hands them to `weighted`.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.dalvadex.adventureengine.config.EngineConfig;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.PollDefinitions;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.data.RankDefinition;
import net.dalvadex.adventureengine.data.TargetDefinition;

/**
 * Deterministically assembles one opportunity: rank by the distance gate → primary quest →
 * optional side → reward → anchors → snapshot. Rolls are seeded from the world seed, the site
 * origin and the structure or event id.
 */
public final class OpportunityAssembler {

    private OpportunityAssembler() {
    }

    public static SiteRecord assemble(ServerPlayer player, ServerLevel level, TargetDefinition target,
                                      ResourceLocation structureOrEventId, boolean eventSite, BoundingBox box,
                                      boolean revenge, String revengeCause, int revengeChain,
                                      ResourceLocation previousRank, ResourceLocation lastLeaderType,
                                      List<UUID> offenders) {
        // Boxes with the same minX and minZ and the same id in one world share a seed, whatever
        // their height or size.
        Random random = new Random(level.getSeed()
                ^ (box.minX() * 31L) ^ (box.minZ() * 17L)
                ^ structureOrEventId.hashCode());
        RankDefinition rank = pickRank(target, player, box, random, revenge, previousRank);
        if (rank == null) {
            return null;
        }
        QuestTemplate primary;
        QuestTemplate side = null;
        // A revenge poll that yields nothing falls back to the normal primary pool, and that
        // fallback draws from the same Random.
        if (revenge) {
            primary = pickRevengeQuest(target, rank, revengeCause, random);
            if (primary == null) {
                primary = pickPrimary(target, rank, random);
            }
        } else {
            primary = pickPrimary(target, rank, random);
        }
        if (primary == null) {
            return null;
        }
        // Side quests are only for non-revenge sites whose side count allows one, and then only on
        // a coin flip. Thanks to short-circuiting, the flip is consumed only when the earlier
        // tests pass.
        if (!revenge && target.sideCount().max() > 0 && random.nextBoolean()) {
            side = pickSide(target, rank, primary.id(), random);
        }

        RankDefinition.Payout payoutPreset = rank.payout();
        // The reward poll may override the rank's payout preset. Loot and XP are each overridden
        // separately below.
        PollDefinitions.RewardEntry reward = pickReward(target, rank, random);

        SiteRecord site = new SiteRecord();
        site.key = level.dimension().location() + "|" + structureOrEventId + "|" + SiteGeometry.boxKey(box);
        site.dimension = level.dimension().location();
        site.targetId = target.id();
        site.structureOrEventId = structureOrEventId;
        site.eventSite = eventSite;
        site.rankId = rank.id();
        site.state = SiteRecord.State.OFFERED;
        long gameTime = level.getGameTime();
        // An offer time of 0 or less on the target defers to config. For example, 30 minutes
        // becomes 30·60·20 = 36000 ticks, and the 60L keeps this in long arithmetic.
        int offerMinutes = target.expiration().offerMinutes() > 0
                ? target.expiration().offerMinutes() : EngineConfig.OFFER_MINUTES.get();
        site.offerExpireGameTime = gameTime + offerMinutes * 60L * 20L;

        site.primaryQuest = primary.id();
        site.sideQuest = side == null ? null : side.id();
        site.rewardLoot = reward != null && reward.lootTable().isPresent()
                ? reward.lootTable().get() : payoutPreset.lootTable();
        site.rewardXp = reward != null && reward.xpGrant().isPresent()
                ? reward.xpGrant().get() : payoutPreset.xpGrant();
        site.box = box;
        // Copied into a new ArrayList, so the record holds its own mutable list.
        site.leaderAnchors = new ArrayList<>(SiteGeometry.scanAnchors(level, box, random, 8));
        // The chest anchor is one scanned chest picked at random, and stays unset when the box has
        // none.
        List<BlockPos> chests = SiteGeometry.scanChests(level, box, 12);
        if (!chests.isEmpty()) {
            site.chestAnchor = chests.get(random.nextInt(chests.size()));
        }
        // Pre-roll the find-item for this site. A find objective may be the primary or the side
        // quest; the primary wins when both are.
        if (primary.objective().needsFindItem()
                || (side != null && side.objective().needsFindItem())) {
            QuestTemplate find = primary.objective().needsFindItem() ? primary : side;
            List<ResourceLocation> band =
                    find.objective().itemsForRankOrder(rank.order());
            // An empty item band leaves findItem unset.
            if (!band.isEmpty()) {
                site.findItem = band.get(random.nextInt(band.size()));
            }
        }
        // The snapshot uses the clamped box, while site.box keeps the full bounds.
        site.snapshot = SiteSnapshot.capture(level, clampBox(box));
        site.revenge = revenge;
        // A null cause is stored as "", so later string compares need no null check.
        site.revengeCause = revengeCause == null ? "" : revengeCause;
        site.revengeChain = revengeChain;
        site.lastLeaderType = lastLeaderType;
        if (offenders != null) {
            site.offenders.addAll(offenders);
        }
        // Kill-leader primaries record their entity type, keeping the passed type when the
        // objective names none.
        if (primary.objective().isKillLeader()) {
            site.lastLeaderType = primary.objective().entity().orElse(lastLeaderType);
        }
        return site;
    }

    /** Snapshot box cap — huge structure boxes are clamped around their center. */
    private static BoundingBox clampBox(BoundingBox box) {
        // 64000 is a 40×40×40 cube. A 100×50×100 box (500000) is over the limit and becomes a
        // 33×25×33 box around its center, since BoundingBox bounds are inclusive.
        int limit = 64000; // blocks
        int volume = box.getXSpan() * box.getYSpan() * box.getZSpan();
        if (volume <= limit) {
            return box;
        }
        int cx = (box.minX() + box.maxX()) / 2;
        int cy = (box.minY() + box.maxY()) / 2;
        int cz = (box.minZ() + box.maxZ()) / 2;
        return new BoundingBox(cx - 16, cy - 12, cz - 16, cx + 16, cy + 12, cz + 16);
    }

    private static RankDefinition pickRank(TargetDefinition target, ServerPlayer player, BoundingBox box,
                                           Random random, boolean revenge, ResourceLocation previousRank) {
        // A revenge site with a known previous rank steps from that rank by the target's step and
        // consumes no roll. An unknown previous rank falls through to the normal poll.
        if (revenge && previousRank != null) {
            RankDefinition previous = ContentIndex.rank(previousRank);
            if (previous != null) {
                return ContentIndex.stepRank(previous, target.revenge().rankStep());
            }
        }
        // With no rank poll, the lowest rank is used and the distance is ignored.
        PollDefinitions.RankPoll poll = ContentIndex.rankPoll(target.polls().rank());
        if (poll == null) {
            return ContentIndex.lowestRank().orElse(null);
        }
        // Horizontal distance from the player to the box center gates the rank.
        int distance = (int) Math.sqrt(player.blockPosition().distSqr(new BlockPos(
                (box.minX() + box.maxX()) / 2, player.blockPosition().getY(), (box.minZ() + box.maxZ()) / 2)));
        List<PollDefinitions.RankEntry> legal = new ArrayList<>();
        for (PollDefinitions.RankEntry entry : poll.entries()) {
            // A missing bound leaves that side open. Both bounds are inclusive. Entries naming a
            // rank the index lacks are dropped.
            boolean inside = (entry.minDistance().isEmpty() || distance >= entry.minDistance().get())
                    && (entry.maxDistance().isEmpty() || distance <= entry.maxDistance().get());
            if (inside && ContentIndex.rank(entry.rank()) != null) {
                legal.add(entry);
            }
        }
        PollDefinitions.RankEntry picked = weighted(legal, random, PollDefinitions.RankEntry::weight);
        // When no entry fits the distance, the lowest rank is used rather than failing.
        return picked == null ? ContentIndex.lowestRank().orElse(null)
                : ContentIndex.rank(picked.rank());
    }

    private static QuestTemplate pickPrimary(TargetDefinition target, RankDefinition rank, Random random) {
        return pickQuest(target, rank, random, true);
    }

    private static QuestTemplate pickSide(TargetDefinition target, RankDefinition rank,
                                          ResourceLocation exclude, Random random) {
        QuestTemplate picked = pickQuest(target, rank, random, false);
        // A side that rolls the primary's id is dropped, not re-rolled, so the site simply gets no
        // side.
        return picked == null || picked.id().equals(exclude) ? null : picked;
    }

    private static QuestTemplate pickQuest(TargetDefinition target, RankDefinition rank, Random random,
                                           boolean primary) {
        PollDefinitions.QuestPoll poll = ContentIndex.questPoll(target.polls().quest());
        if (poll == null) {
            return null;
        }
        List<PollDefinitions.QuestEntry> legal = new ArrayList<>();
        for (PollDefinitions.QuestEntry entry : poll.entries()) {
            // Role "any" fits both slots. The rank filter checks the explicit rank list and then
            // the order bounds.
            if (!roleMatches(entry.role(), primary) || !rankMatches(entry.rankMin(), entry.rankMax(),
                    entry.ranks(), rank)) {
                continue;
            }
            QuestTemplate template = ContentIndex.quest(entry.template());
            if (template == null) {
                continue;
            }
            // a find-item quest with no valid item for this rank band has no honest offer
            if (template.objective().isFindItem()
                    && template.objective().itemsForRankOrder(rank.order()).isEmpty()) {
                continue;
            }
            // same for a sacrifice whose target list resolves to nothing at this rank
            if (template.objective().isSacrifice()
                    && template.objective().itemsForRankOrder(rank.order()).isEmpty()) {
                continue;
            }
            legal.add(entry);
        }
        PollDefinitions.QuestEntry picked = weighted(legal, random, PollDefinitions.QuestEntry::weight);
        return picked == null ? null : ContentIndex.quest(picked.template());
    }

    private static QuestTemplate pickRevengeQuest(TargetDefinition target, RankDefinition rank,
                                                  String cause, Random random) {
        // The revenge poll is optional on a target. Returning null sends assemble to the normal
        // primary pool.
        var pollId = target.polls().revenge();
        if (pollId.isEmpty()) {
            return null;
        }
        PollDefinitions.RevengePoll poll = ContentIndex.revengePoll(pollId.get());
        if (poll == null) {
            return null;
        }
        List<PollDefinitions.RevengeEntry> legal = new ArrayList<>();
        for (PollDefinitions.RevengeEntry entry : poll.entries()) {
            // 'escalation' is a fallback pool usable after any cause
            if (!(entry.cause().equals(cause) || "escalation".equals(entry.cause()))
                    || !rankMatches(entry.rankMin(), entry.rankMax(), List.of(), rank)) {
                continue;
            }
            legal.add(entry);
        }
        PollDefinitions.RevengeEntry picked = weighted(legal, random, PollDefinitions.RevengeEntry::weight);
        if (picked == null) {
            return null;
        }
        // An entry without a template, or with an unknown one, yields null even after the roll.
        return picked.template().map(ContentIndex::quest).orElse(null);
    }

    private static PollDefinitions.RewardEntry pickReward(TargetDefinition target, RankDefinition rank,
                                                          Random random) {
        PollDefinitions.RewardPoll poll = ContentIndex.rewardPoll(target.polls().reward());
        if (poll == null) {
            return null;
        }
        // A reward entry with no rank list applies to every rank. With no entries left, no reward
        // is picked and the preset stays.
        return weighted(poll.entries().stream()
                .filter(entry -> entry.ranks().isEmpty() || entry.ranks().contains(rank.id()))
                .toList(), random, PollDefinitions.RewardEntry::weight);
    }

    private static boolean roleMatches(String role, boolean primary) {
        return "any".equals(role) || (primary ? "primary".equals(role) : "side".equals(role));
    }

    private static boolean rankMatches(Optional<Integer> min, Optional<Integer> max,
                                       List<ResourceLocation> ranks, RankDefinition rank) {
        // A non-empty rank list must name this rank. The min and max bounds are inclusive on rank
        // order.
        if (!ranks.isEmpty() && !ranks.contains(rank.id())) {
            return false;
        }
        if (min.isPresent() && rank.order() < min.get()) {
            return false;
        }
        return !max.isPresent() || rank.order() <= max.get();
    }

    /** Deterministic weighted pick over the entries in order; every entry weighs at least 1. */
    private static <T> T weighted(List<T> entries, Random random, ToIntFunction<T> weight) {
        // Weights 3, 0 and 5 count as 3, 1 and 5, for a total of 9. Rolls 0–2 pick the first
        // entry, 3 picks the second and 4–8 pick the third.
        if (entries.isEmpty()) {
            return null;
        }
        int total = 0;
        for (T entry : entries) {
            total += Math.max(1, weight.applyAsInt(entry));
        }
        int roll = random.nextInt(total);
        int cursor = 0;
        for (T entry : entries) {
            // Weights are read twice, so the weight function must give the same value both times
            // for the cursor to reach the total.
            cursor += Math.max(1, weight.applyAsInt(entry));
            if (roll < cursor) {
                return entry;
            }
        }
        return entries.getLast();
    }
}
