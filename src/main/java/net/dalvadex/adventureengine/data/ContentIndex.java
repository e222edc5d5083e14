/*
 * Holds the loaded adventure content as seven maps keyed by id, all swapped together by replace
 * and read through static getters. Each field is volatile and is given a new immutable copy, so a
 * map a reader holds never changes under it. Rank helpers order ranks by order().
 * bestStructureTarget and bestEventTarget score every target, keep the highest non-negative score,
 * and prefer greater weight when scores tie.
 */
package net.dalvadex.adventureengine.data;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.dalvadex.adventureengine.AdventureEngine;

public final class ContentIndex {
    private static volatile Map<ResourceLocation, RankDefinition> ranks = Map.of();
    private static volatile Map<ResourceLocation, TargetDefinition> targets = Map.of();
    private static volatile Map<ResourceLocation, PollDefinitions.RankPoll> rankPolls = Map.of();
    private static volatile Map<ResourceLocation, PollDefinitions.QuestPoll> questPolls = Map.of();
    private static volatile Map<ResourceLocation, PollDefinitions.RewardPoll> rewardPolls = Map.of();
    private static volatile Map<ResourceLocation, PollDefinitions.RevengePoll> revengePolls = Map.of();
    private static volatile Map<ResourceLocation, QuestTemplate> quests = Map.of();

    private ContentIndex() {
    }

    public static void replace(
            Map<ResourceLocation, RankDefinition> newRanks,
            Map<ResourceLocation, TargetDefinition> newTargets,
            Map<ResourceLocation, PollDefinitions.RankPoll> newRankPolls,
            Map<ResourceLocation, PollDefinitions.QuestPoll> newQuestPolls,
            Map<ResourceLocation, PollDefinitions.RewardPoll> newRewardPolls,
            Map<ResourceLocation, PollDefinitions.RevengePoll> newRevengePolls,
            Map<ResourceLocation, QuestTemplate> newQuests) {
        // Map.copyOf builds an immutable copy, so later changes to the caller's maps, such as
        // ConfigOverlay's HashMaps, do not reach the index. It rejects null keys and null values.
        ranks = Map.copyOf(newRanks);
        targets = Map.copyOf(newTargets);
        rankPolls = Map.copyOf(newRankPolls);
        questPolls = Map.copyOf(newQuestPolls);
        rewardPolls = Map.copyOf(newRewardPolls);
        revengePolls = Map.copyOf(newRevengePolls);
        quests = Map.copyOf(newQuests);
        AdventureEngine.LOGGER.info("Adventure content loaded: {} ranks, {} targets, {} quests",
                ranks.size(), targets.size(), quests.size());
    }

    public static RankDefinition rank(ResourceLocation id) {
        return ranks.get(id);
    }

    public static Collection<RankDefinition> ranks() {
        return ranks.values();
    }

    /**
     * With no ranks loaded, both lowestRank and highestRank return an empty Optional.
     */
    public static Optional<RankDefinition> lowestRank() {
        return ranks.values().stream().min(Comparator.comparingInt(RankDefinition::order));
    }

    public static Optional<RankDefinition> highestRank() {
        return ranks.values().stream().max(Comparator.comparingInt(RankDefinition::order));
    }

    /**
     * The next rank is the smallest order strictly greater than the current one, so ranks with the
     * same order are skipped. The result is null at the top.
     */
    public static RankDefinition nextRank(RankDefinition current) {
        return ranks.values().stream()
                .filter(rank -> rank.order() > current.order())
                .min(Comparator.comparingInt(RankDefinition::order))
                .orElse(null);
    }

    /**
     * Stepping stops at the highest rank. With orders 1, 2 and 3, starting at 2 with 5 steps gives
     * rank 3. Zero or negative steps return the current rank.
     */
    public static RankDefinition stepRank(RankDefinition current, int steps) {
        RankDefinition cursor = current;
        for (int i = 0; i < steps; i++) {
            RankDefinition next = nextRank(cursor);
            if (next == null) {
                return cursor;
            }
            cursor = next;
        }
        return cursor;
    }

    public static TargetDefinition target(ResourceLocation id) {
        return targets.get(id);
    }

    public static Collection<TargetDefinition> targets() {
        return targets.values();
    }

    /**
     * These return the immutable maps themselves, and ConfigOverlay copies them into HashMaps
     * before changing anything.
     */
    public static Map<ResourceLocation, PollDefinitions.RankPoll> allRankPolls() {
        return rankPolls;
    }

    public static Map<ResourceLocation, PollDefinitions.QuestPoll> allQuestPolls() {
        return questPolls;
    }

    public static Map<ResourceLocation, PollDefinitions.RewardPoll> allRewardPolls() {
        return rewardPolls;
    }

    public static Map<ResourceLocation, PollDefinitions.RevengePoll> allRevengePolls() {
        return revengePolls;
    }

    public static Map<ResourceLocation, QuestTemplate> allQuests() {
        return quests;
    }

    public static PollDefinitions.RankPoll rankPoll(ResourceLocation id) {
        return rankPolls.get(id);
    }

    public static PollDefinitions.QuestPoll questPoll(ResourceLocation id) {
        return questPolls.get(id);
    }

    public static PollDefinitions.RewardPoll rewardPoll(ResourceLocation id) {
        return rewardPolls.get(id);
    }

    public static PollDefinitions.RevengePoll revengePoll(ResourceLocation id) {
        return revengePolls.get(id);
    }

    public static QuestTemplate quest(ResourceLocation id) {
        return quests.get(id);
    }

    /**
     * An exact structure id scores 2, a matching tag scores 1 and no match scores -1. For example,
     * a weight-5 target matching by tag loses to a weight-3 target matching by id (1 against 2).
     * When both score and weight are equal, the first target iterated wins, and the iteration
     * order of Map.copyOf is unspecified.
     */
    public static Optional<TargetDefinition> bestStructureTarget(ResourceLocation structureId, Holder<Structure> holder) {
        TargetDefinition best = null;
        int bestScore = -1;
        for (TargetDefinition target : targets.values()) {
            if (!target.target().isStructure()) {
                continue;
            }
            int score = structureScore(target, structureId, holder);
            if (score < 0) {
                continue;
            }
            if (score > bestScore || (score == bestScore && best != null && target.weight() > best.weight())) {
                best = target;
                bestScore = score;
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Only exact event ids count here, so every match scores 2, and a tie goes to the higher
     * weight.
     */
    public static Optional<TargetDefinition> bestEventTarget(ResourceLocation eventId) {
        TargetDefinition best = null;
        int bestScore = -1;
        for (TargetDefinition target : targets.values()) {
            if (!target.target().isEvent()) {
                continue;
            }
            int score = eventScore(target, eventId);
            if (score < 0) {
                continue;
            }
            if (score > bestScore || (score == bestScore && best != null && target.weight() > best.weight())) {
                best = target;
                bestScore = score;
            }
        }
        return Optional.ofNullable(best);
    }

    private static int structureScore(TargetDefinition target, ResourceLocation structureId, Holder<Structure> holder) {
        if (target.target().structures().contains(structureId)) {
            return 2;
        }
        // Entries in the tag list that cannot be parsed are ignored, and the first tag the holder
        // carries returns 1.
        for (String raw : target.target().structureTags()) {
            ResourceLocation tagId = parseTag(raw);
            if (tagId != null && holder.is(TagKey.create(Registries.STRUCTURE, tagId))) {
                return 1;
            }
        }
        return -1;
    }

    private static int eventScore(TargetDefinition target, ResourceLocation eventId) {
        if (target.target().events().contains(eventId)) {
            return 2;
        }
        return -1;
    }

    /**
     * A leading "#" is removed, so "#minecraft:village" becomes minecraft:village. tryParse
     * returns null for an invalid string.
     */
    private static ResourceLocation parseTag(String raw) {
        String value = raw.startsWith("#") ? raw.substring(1) : raw;
        return ResourceLocation.tryParse(value);
    }

    /**
     * Only ids listed explicitly by structure targets are collected, with duplicates removed. A
     * target that matches only by tag adds nothing to this list.
     */
    public static List<ResourceLocation> trackedStructures() {
        return targets.values().stream()
                .filter(target -> target.target().isStructure())
                .flatMap(target -> target.target().structures().stream())
                .distinct()
                .toList();
    }
}
