/*
 * Describes one discoverable site as data decoded through Mojang's Codec system, nesting small
 * records that each carry their own codec and defaults. Every field except target and polls may be
 * omitted, and most nested records pair a DEFAULT constant with codec defaults of the same values.
 * A definition decoded without an id gets AdventureEngine.id("unknown"), and withId returns a copy
 * carrying another id. The records only hold and decode settings; no ranges or cross-field rules
 * are checked here.
 */
package net.dalvadex.adventureengine.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.dalvadex.adventureengine.AdventureEngine;

/**
 * One discoverable site: what to match, the polls to run there, the eligibility weight,
 * and the survival / repeat / revenge policy.
 */
public record TargetDefinition(
        ResourceLocation id,
        Match target,
        int weight,
        PollRefs polls,
        RevengeSettings revenge,
        int primaryCount,
        SideCount sideCount,
        Expiration expiration,
        Repeat repeat,
        boolean sanitizeSiteOnAccept
) {
    /**
     * Encoding wraps id in Optional.of, so an encoded definition always includes its id, while
     * decoding tolerates its absence. For example,
     * {"target":{},"polls":{"rank":..,"quest":..,"reward":..}} decodes with weight 100,
     * primary_count 1, sanitize_site_on_accept false, and default revenge, side count, expiration
     * and repeat settings.
     */
    public static final Codec<TargetDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("id").forGetter(d -> Optional.of(d.id)),
            Match.CODEC.fieldOf("target").forGetter(TargetDefinition::target),
            Codec.INT.optionalFieldOf("weight", 100).forGetter(TargetDefinition::weight),
            PollRefs.CODEC.fieldOf("polls").forGetter(TargetDefinition::polls),
            RevengeSettings.CODEC.optionalFieldOf("revenge", RevengeSettings.DEFAULT).forGetter(TargetDefinition::revenge),
            Codec.INT.optionalFieldOf("primary_count", 1).forGetter(TargetDefinition::primaryCount),
            SideCount.CODEC.optionalFieldOf("side_count", SideCount.DEFAULT).forGetter(TargetDefinition::sideCount),
            Expiration.CODEC.optionalFieldOf("expiration", Expiration.DEFAULT).forGetter(TargetDefinition::expiration),
            Repeat.CODEC.optionalFieldOf("repeat", Repeat.DEFAULT).forGetter(TargetDefinition::repeat),
            Codec.BOOL.optionalFieldOf("sanitize_site_on_accept", false).forGetter(TargetDefinition::sanitizeSiteOnAccept)
    ).apply(i, (id, target, weight, polls, revenge, cnt, side, exp, rep, san) -> new TargetDefinition(
            id.orElse(AdventureEngine.id("unknown")), target, weight, polls, revenge, cnt, side, exp, rep, san)));

    /** Copy with a resolved id. */
    public TargetDefinition withId(ResourceLocation newId) {
        // Records are immutable, so the id is replaced by building a new instance with every other
        // component passed through unchanged.
        return new TargetDefinition(newId, target, weight, polls, revenge, primaryCount, sideCount, expiration, repeat, sanitizeSiteOnAccept);
    }

    /**
     * Every list defaults to empty, and type defaults to "structure", so an empty object decodes
     * to a structure match with nothing listed.
     */
    public record Match(String type, List<ResourceLocation> structures, List<String> structureTags,
                        List<ResourceLocation> events, List<String> eventTags) {
        public static final Codec<Match> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("type", "structure").forGetter(Match::type),
                ResourceLocation.CODEC.listOf().optionalFieldOf("structures", List.of()).forGetter(Match::structures),
                Codec.STRING.listOf().optionalFieldOf("structure_tags", List.of()).forGetter(Match::structureTags),
                ResourceLocation.CODEC.listOf().optionalFieldOf("events", List.of()).forGetter(Match::events),
                Codec.STRING.listOf().optionalFieldOf("event_tags", List.of()).forGetter(Match::eventTags)
        ).apply(i, Match::new));

        /**
         * The comparison is exact and case-sensitive: a type of "Structure", or any string other
         * than the two checked here, makes both helpers return false.
         */
        public boolean isStructure() { return "structure".equals(type); }
        public boolean isEvent() { return "event".equals(type); }
    }

    /**
     * The rank, quest and reward ids are required, so decoding fails if any one is missing;
     * revenge decodes to an empty Optional when absent.
     */
    public record PollRefs(ResourceLocation rank, ResourceLocation quest, ResourceLocation reward,
                           Optional<ResourceLocation> revenge) {
        public static final Codec<PollRefs> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.CODEC.fieldOf("rank").forGetter(PollRefs::rank),
                ResourceLocation.CODEC.fieldOf("quest").forGetter(PollRefs::quest),
                ResourceLocation.CODEC.fieldOf("reward").forGetter(PollRefs::reward),
                ResourceLocation.CODEC.optionalFieldOf("revenge").forGetter(PollRefs::revenge)
        ).apply(i, PollRefs::new));
    }

    public record RevengeSettings(double chance, int maxChain, int rankStep) {
        /**
         * Matches the codec defaults, so an omitted "revenge" block and an empty {} decode to
         * equal values; chance is not clamped to any range.
         */
        public static final RevengeSettings DEFAULT = new RevengeSettings(0.75, 2, 1);
        public static final Codec<RevengeSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.optionalFieldOf("chance", 0.75).forGetter(RevengeSettings::chance),
                Codec.INT.optionalFieldOf("max_chain", 2).forGetter(RevengeSettings::maxChain),
                Codec.INT.optionalFieldOf("rank_step", 1).forGetter(RevengeSettings::rankStep)
        ).apply(i, RevengeSettings::new));
    }

    public record SideCount(int min, int max) {
        /**
         * Min and max are decoded independently, and nothing here checks that min does not exceed
         * max.
         */
        public static final SideCount DEFAULT = new SideCount(0, 1);
        public static final Codec<SideCount> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("min", 0).forGetter(SideCount::min),
                Codec.INT.optionalFieldOf("max", 1).forGetter(SideCount::max)
        ).apply(i, SideCount::new));
    }

    /**
     * acceptedMinutesByRank is keyed by rank id and is empty by default. An omitted offerMinutes
     * reads as 0, so the config's timers.offerMinutes applies.
     */
    public record Expiration(int offerMinutes, Map<ResourceLocation, Integer> acceptedMinutesByRank) {
        /**
         * Map.of() is immutable, so the default map cannot be added to at runtime.
         */
        public static final Expiration DEFAULT = new Expiration(0, Map.of());
        public static final Codec<Expiration> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("offer_minutes", 0).forGetter(Expiration::offerMinutes),
                Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT)
                        .optionalFieldOf("accepted_minutes_by_rank", Map.of()).forGetter(Expiration::acceptedMinutesByRank)
        ).apply(i, Expiration::new));
    }

    public record Repeat(String mode, int hours, String restore, boolean restoreVanillaLoot, int declineHours) {
        /**
         * Matches the codec defaults: cooldown mode, 48 hours, "adventure" restore, no vanilla
         * loot restore, 24 decline hours. Mode and restore are free strings that are not validated
         * here.
         */
        public static final Repeat DEFAULT = new Repeat("cooldown", 48, "adventure", false, 24);
        public static final Codec<Repeat> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("mode", "cooldown").forGetter(Repeat::mode),
                Codec.INT.optionalFieldOf("hours", 48).forGetter(Repeat::hours),
                Codec.STRING.optionalFieldOf("restore", "adventure").forGetter(Repeat::restore),
                Codec.BOOL.optionalFieldOf("restore_vanilla_loot", false).forGetter(Repeat::restoreVanillaLoot),
                Codec.INT.optionalFieldOf("decline_hours", 24).forGetter(Repeat::declineHours)
        ).apply(i, Repeat::new));
    }
}
