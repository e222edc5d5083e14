/*
 * Defines a rank as decoded from adventure_engine/ranks: its ordering, display name, experience to
 * the next rank, kill stat multipliers, payout and accepted_minutes. Only order and display_name
 * are required; the codec supplies defaults for the rest, and the nested KillMods and Payout fall
 * back to DEFAULT constants that equal their own field defaults, so an absent block and an empty
 * block decode alike. ContentReloadListener rebinds id from the file path through withId.
 */
package net.dalvadex.adventureengine.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.dalvadex.adventureengine.AdventureEngine;

public record RankDefinition(ResourceLocation id, int order, String displayName, int xpToNext, KillMods kill,
                             Payout payout, int acceptedMinutes) {

    /**
     * Fixed ids for the five named ranks; SCOUT also serves as the fallback id in createRank.
     */
    public static final ResourceLocation SCOUT = AdventureEngine.id("scout");
    public static final ResourceLocation ADVENTURER = AdventureEngine.id("adventurer");
    public static final ResourceLocation VETERAN = AdventureEngine.id("veteran");
    public static final ResourceLocation CHAMPION = AdventureEngine.id("champion");
    public static final ResourceLocation LEGEND = AdventureEngine.id("legend");

    /**
     * xp_to_next defaults to 0 and accepted_minutes to 60; a file missing order or display_name
     * fails to decode and the loader skips it.
     */
    public static final Codec<RankDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("id").forGetter(def -> Optional.of(def.id)),
            Codec.INT.fieldOf("order").forGetter(RankDefinition::order),
            Codec.STRING.fieldOf("display_name").forGetter(RankDefinition::displayName),
            Codec.INT.optionalFieldOf("xp_to_next", 0).forGetter(RankDefinition::xpToNext),
            KillMods.CODEC.optionalFieldOf("kill", KillMods.DEFAULT).forGetter(RankDefinition::kill),
            Payout.CODEC.optionalFieldOf("payout", Payout.DEFAULT).forGetter(RankDefinition::payout),
            Codec.INT.optionalFieldOf("accepted_minutes", 60).forGetter(RankDefinition::acceptedMinutes)
    ).apply(instance, RankDefinition::createRank));

    public RankDefinition withId(ResourceLocation newId) {
        return new RankDefinition(newId, order, displayName, xpToNext, kill, payout, acceptedMinutes);
    }

    /**
     * Takes boxed Integer arguments because the int codecs decode to Integer; they unbox into the
     * record here, and a missing id becomes SCOUT.
     */
    private static RankDefinition createRank(Optional<ResourceLocation> id, Integer order, String name, Integer xp, KillMods kill, Payout payout, Integer minutes) {
        return new RankDefinition(id.orElse(SCOUT), order, name, xp, kill, payout, minutes);
    }

    /**
     * Each multiplier defaults to 1.0 and is not bounded, so 0 or negative values decode as
     * written.
     */
    public record KillMods(double health, double damage, double armor) {
        public static final KillMods DEFAULT = new KillMods(1.0D, 1.0D, 1.0D);

        public static final Codec<KillMods> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.DOUBLE.optionalFieldOf("health", 1.0D).forGetter(KillMods::health),
                Codec.DOUBLE.optionalFieldOf("damage", 1.0D).forGetter(KillMods::damage),
                Codec.DOUBLE.optionalFieldOf("armor", 1.0D).forGetter(KillMods::armor)
        ).apply(instance, KillMods::new));
    }

    public record Payout(int xpGrant, double sideXpFraction, ResourceLocation lootTable,
                         Optional<ResourceLocation> sideLootTable, int minecraftXp) {
        /**
         * Mirrors the codec defaults below: 40 xp_grant, 0.30 side_xp_fraction, the payout/scout
         * loot table, no side table and 0 minecraft_xp. Changing one without the other would make
         * a missing payout block differ from an empty one.
         */
        public static final Payout DEFAULT = new Payout(40, 0.30D,
                AdventureEngine.id("payout/scout"), Optional.empty(), 0);

        public static final Codec<Payout> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("xp_grant", 40).forGetter(Payout::xpGrant),
                Codec.DOUBLE.optionalFieldOf("side_xp_fraction", 0.30D).forGetter(Payout::sideXpFraction),
                ResourceLocation.CODEC.optionalFieldOf("loot_table", AdventureEngine.id("payout/scout")).forGetter(Payout::lootTable),
                ResourceLocation.CODEC.optionalFieldOf("side_loot_table").forGetter(Payout::sideLootTable),
                Codec.INT.optionalFieldOf("minecraft_xp", 0).forGetter(Payout::minecraftXp)
        ).apply(instance, Payout::new));
    }

}
