/*
 * Describes a quest template: an id plus an Objective whose type string decides which of its many
 * optional fields apply. The codec fills defaults for absent fields, and ContentReloadListener
 * replaces the decoded id with one taken from the file path through withId. Objective's helpers
 * turn the raw fields into what callers need: type tests, spawn, count and hold requirements with
 * type-based fallbacks, HUD and item labels, a revenge cause, and the item list for a rank order,
 * which offeringHint turns into text.
 */
package net.dalvadex.adventureengine.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.dalvadex.adventureengine.AdventureEngine;

public record QuestTemplate(ResourceLocation id, Objective objective) {

    /**
     * The id field may be absent, giving AdventureEngine.id("unknown"); on encode the getter wraps
     * the id in Optional.of, so the field is always written.
     */
    public static final Codec<QuestTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("id").forGetter(def -> Optional.of(def.id)),
            Objective.CODEC.fieldOf("objective").forGetter(QuestTemplate::objective)
    ).apply(instance, (id, objective) -> new QuestTemplate(id.orElse(AdventureEngine.id("unknown")), objective)));

    /**
     * Keeps the same Objective instance and changes only the id.
     */
    public QuestTemplate withId(ResourceLocation newId) {
        return new QuestTemplate(newId, objective);
    }

    /**
     * count, hold_seconds and wave_count default to 0, which requiredCount, requiredHoldSeconds
     * and needsMobSpawn treat as unset; return_xp_fraction defaults to 0.4. item_bands keys are
     * strings because JSON object keys must be, and itemsForRankOrder parses them as numbers.
     */
    public record Objective(String type, Optional<ResourceLocation> entity, Map<String, List<ResourceLocation>> itemBands,
                            Optional<ResourceLocation> reclaimerEntity, double returnXpFraction,
                            Optional<Double> statMult, int count, int holdSeconds, Optional<ResourceLocation> waveEntity,
                            int waveCount, Optional<ResourceLocation> breakBlock) {
        public static final Codec<Objective> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("type").forGetter(Objective::type),
                ResourceLocation.CODEC.optionalFieldOf("entity").forGetter(Objective::entity),
                Codec.unboundedMap(Codec.STRING, ResourceLocation.CODEC.listOf()).optionalFieldOf("item_bands", Map.of()).forGetter(Objective::itemBands),
                ResourceLocation.CODEC.optionalFieldOf("reclaimer_entity").forGetter(Objective::reclaimerEntity),
                Codec.DOUBLE.optionalFieldOf("return_xp_fraction", 0.4D).forGetter(Objective::returnXpFraction),
                Codec.DOUBLE.optionalFieldOf("stat_mult").forGetter(Objective::statMult),
                Codec.INT.optionalFieldOf("count", 0).forGetter(Objective::count),
                Codec.INT.optionalFieldOf("hold_seconds", 0).forGetter(Objective::holdSeconds),
                ResourceLocation.CODEC.optionalFieldOf("wave_entity").forGetter(Objective::waveEntity),
                Codec.INT.optionalFieldOf("wave_count", 0).forGetter(Objective::waveCount),
                ResourceLocation.CODEC.optionalFieldOf("break_block").forGetter(Objective::breakBlock)
        ).apply(instance, Objective::new));

        /**
         * Exact, case-sensitive matches on type; a type outside these strings makes every test
         * false.
         */
        public boolean isKillLeader() { return "kill_leader".equals(type); }
        public boolean isFindItem() { return "find_item".equals(type); }
        public boolean isReclaim() { return "reclaim_item".equals(type); }
        public boolean isClear() { return "clear".equals(type); }
        public boolean isHold() { return "hold".equals(type); }
        public boolean isReach() { return "reach".equals(type); }
        public boolean isBreakFocus() { return "break".equals(type); }
        public boolean isRescue() { return "rescue".equals(type); }
        public boolean isProtect() { return "protect".equals(type); }
        public boolean isSacrifice() { return "sacrifice".equals(type); }

        public boolean isOpen() {
            return "open".equals(type);
        }

        public boolean needsFindItem() {
            return isFindItem();
        }

        /**
         * hold needs spawns only with both a positive wave_count and a wave_entity; e.g.
         * wave_count 3 without wave_entity gives false, and reach, break, open or sacrifice always
         * give false.
         */
        public boolean needsMobSpawn() {
            if (isKillLeader() || isReclaim() || isClear() || isRescue() || isProtect()) {
                return true;
            }
            return isHold() && waveCount > 0 && waveEntity.isPresent();
        }

        /**
         * A positive count always wins; otherwise clear needs 5, open needs 2 and other types 0,
         * so a count of 0 or below on a clear quest yields 5.
         */
        public int requiredCount() {
            if (count > 0) {
                return count;
            }
            if (isClear()) {
                return 5;
            }
            if (isOpen()) {
                return 2;
            }
            return 0;
        }

        /**
         * Same pattern as requiredCount: a positive hold_seconds wins, otherwise hold falls back
         * to 40 and every other type to 0.
         */
        public int requiredHoldSeconds() {
            if (holdSeconds > 0) {
                return holdSeconds;
            }
            if (isHold()) {
                return 40;
            }
            return 0;
        }

        /**
         * Returns null unless the type is find_item with a non-null planted item, or sacrifice;
         * e.g. planted ns:old_compass gives Find old compass, since only the path is used and
         * underscores become spaces.
         */
        public String itemQuestLabel(int rankOrder, ResourceLocation planted) {
            if (isFindItem() && planted != null) {
                return "Find " + planted.getPath().replace('_', ' ');
            }
            if (isSacrifice()) {
                return offeringHint(rankOrder);
            }
            return null;
        }

        public String hudThreat(String rankName) {
            // type comes from a required codec field, so it is set on decoded objectives;
            // kill_leader, reclaim_item and any unlisted type fall to the default text with the
            // rank name.
            return switch (type) {
                case "find_item" -> "Find the site cache";
                case "clear" -> "Clear the grounds";
                case "hold" -> "Hold the site";
                case "reach" -> "Reach the glowing mark";
                case "break" -> "Break the marked focus";
                case "rescue" -> "Free the captive and lead them out";
                case "protect" -> "Keep the ward alive";
                case "sacrifice" -> "Offer any listed relic";
                case "open" -> "Open the site caches";
                default -> "Leader scaled to " + rankName;
            };
        }

        /**
         * kill_leader, clear and break give blood; find_item, sacrifice, open and rescue give
         * reclaim; every other type, including reclaim_item, hold, reach and protect, gives
         * escalation.
         */
        public String revengeCause() {
            if (isKillLeader() || isClear() || isBreakFocus()) {
                return "blood";
            }
            if (isFindItem() || isSacrifice() || isOpen() || isRescue()) {
                return "reclaim";
            }
            return "escalation";
        }

        /**
         * Looks up the band keyed by the order's decimal string first; an exact key holding an
         * empty list falls through to the search below.
         */
        public List<ResourceLocation> itemsForRankOrder(int order) {
            List<ResourceLocation> exact = itemBands.get(Integer.toString(order));
            if (exact != null && !exact.isEmpty()) {
                return exact;
            }
            // Keys that are not integers are skipped; if two keys parse to the same number,
            // whichever the map visits last wins.
            Map<Integer, List<ResourceLocation>> numeric = new HashMap<>();
            itemBands.forEach((key, value) -> {
                try {
                    numeric.put(Integer.parseInt(key), value);
                } catch (NumberFormatException ignored) {
                }
            });
            // Picks the band with the highest key not above order; e.g. bands 1, 3 and rare with
            // order 2 give band 1, and order 0 gives an empty list.
            return numeric.entrySet().stream()
                    .filter(entry -> entry.getKey() <= order)
                    .max(Map.Entry.comparingByKey())
                    .map(Map.Entry::getValue)
                    .orElse(List.of());
        }

        /**
         * Builds text from the item paths with underscores as spaces; e.g. items a, b and c give
         * Sacrifice a, b or c, one item gives Sacrifice a, and no items give the same generic line
         * hudThreat shows for sacrifice.
         */
        public String offeringHint(int order) {
            List<String> names = itemsForRankOrder(order).stream()
                    .map(id -> id.getPath().replace('_', ' '))
                    .toList();
            if (names.isEmpty()) {
                return "Offer any listed relic";
            }
            if (names.size() == 1) {
                return "Sacrifice " + names.getFirst();
            }
            return "Sacrifice " + String.join(", ", names.subList(0, names.size() - 1))
                    + " or " + names.getLast();
        }
    }

}
