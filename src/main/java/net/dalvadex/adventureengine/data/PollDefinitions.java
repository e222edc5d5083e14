/*
 * Declares the decoded shapes of the four poll kinds read from the adventure_engine/polls rank,
 * quest, reward and revenge folders. Each poll is a required list named entries of weighted
 * entries; every entry's weight defaults to 1 when absent, while optional numbers stay empty
 * instead of taking a default. The nested CODEC fields are what ContentReloadListener.load passes
 * to loadRaw, so these records are stored exactly as decoded, with no id of their own.
 */
package net.dalvadex.adventureengine.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class PollDefinitions {

    /**
     * Only a namespace for the nested records; never instantiated.
     */
    private PollDefinitions() {
    }

    /**
     * A file without entries fails to decode and is left out of the poll map; an empty list
     * decodes to a poll with no entries.
     */
    public record RankPoll(List<RankEntry> entries) {
        public static final Codec<RankPoll> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RankEntry.CODEC.listOf().fieldOf("entries").forGetter(RankPoll::entries)
        ).apply(instance, RankPoll::new));
    }

    /**
     * rank is the only required field. Neither weight nor the distance bounds are range-checked
     * here, so zero, negative or min-above-max values decode as written.
     */
    public record RankEntry(int weight, ResourceLocation rank, Optional<Integer> minDistance, Optional<Integer> maxDistance) {
        public static final Codec<RankEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("weight", 1).forGetter(RankEntry::weight),
                ResourceLocation.CODEC.fieldOf("rank").forGetter(RankEntry::rank),
                Codec.INT.optionalFieldOf("min_distance").forGetter(RankEntry::minDistance),
                Codec.INT.optionalFieldOf("max_distance").forGetter(RankEntry::maxDistance)
        ).apply(instance, RankEntry::new));
    }

    public record QuestPoll(List<QuestEntry> entries) {
        public static final Codec<QuestPoll> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                QuestEntry.CODEC.listOf().fieldOf("entries").forGetter(QuestPoll::entries)
        ).apply(instance, QuestPoll::new));
    }

    /**
     * template is required; role defaults to the string any, ranks to an empty list, and rank_min
     * and rank_max stay empty when absent.
     */
    public record QuestEntry(int weight, ResourceLocation template, String role, Optional<Integer> rankMin,
                             Optional<Integer> rankMax, List<ResourceLocation> ranks) {
        public static final Codec<QuestEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("weight", 1).forGetter(QuestEntry::weight),
                ResourceLocation.CODEC.fieldOf("template").forGetter(QuestEntry::template),
                Codec.STRING.optionalFieldOf("role", "any").forGetter(QuestEntry::role),
                Codec.INT.optionalFieldOf("rank_min").forGetter(QuestEntry::rankMin),
                Codec.INT.optionalFieldOf("rank_max").forGetter(QuestEntry::rankMax),
                ResourceLocation.CODEC.listOf().optionalFieldOf("ranks", List.of()).forGetter(QuestEntry::ranks)
        ).apply(instance, QuestEntry::new));
    }

    public record RewardPoll(List<RewardEntry> entries) {
        public static final Codec<RewardPoll> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RewardEntry.CODEC.listOf().fieldOf("entries").forGetter(RewardPoll::entries)
        ).apply(instance, RewardPoll::new));
    }

    /**
     * Every field is optional: with no ranks the list is empty, and an entry may carry neither
     * xp_grant nor loot_table.
     */
    public record RewardEntry(int weight, List<ResourceLocation> ranks, Optional<Integer> xpGrant,
                              Optional<ResourceLocation> lootTable) {
        public static final Codec<RewardEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("weight", 1).forGetter(RewardEntry::weight),
                ResourceLocation.CODEC.listOf().optionalFieldOf("ranks", List.of()).forGetter(RewardEntry::ranks),
                Codec.INT.optionalFieldOf("xp_grant").forGetter(RewardEntry::xpGrant),
                ResourceLocation.CODEC.optionalFieldOf("loot_table").forGetter(RewardEntry::lootTable)
        ).apply(instance, RewardEntry::new));
    }

    public record RevengePoll(List<RevengeEntry> entries) {
        public static final Codec<RevengePoll> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RevengeEntry.CODEC.listOf().fieldOf("entries").forGetter(RevengePoll::entries)
        ).apply(instance, RevengePoll::new));
    }

    /**
     * cause is the only required field. weight sits third among the components here, unlike the
     * other entries, but JSON key order does not matter to the codec; stat_mult decodes as a
     * double, so 1 and 1.0 both work.
     */
    public record RevengeEntry(String cause, Optional<ResourceLocation> template, int weight,
                               Optional<Double> statMult, Optional<Integer> rankMin, Optional<Integer> rankMax) {
        public static final Codec<RevengeEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("cause").forGetter(RevengeEntry::cause),
                ResourceLocation.CODEC.optionalFieldOf("template").forGetter(RevengeEntry::template),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(RevengeEntry::weight),
                Codec.DOUBLE.optionalFieldOf("stat_mult").forGetter(RevengeEntry::statMult),
                Codec.INT.optionalFieldOf("rank_min").forGetter(RevengeEntry::rankMin),
                Codec.INT.optionalFieldOf("rank_max").forGetter(RevengeEntry::rankMax)
        ).apply(instance, RevengeEntry::new));
    }

}
