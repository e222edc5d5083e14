/*
 * Decodes hand-written JSON through the data records' codecs with JsonOps and checks the defaults
 * filled in, the error text when a required field is absent, and the shape of a quest template's
 * item bands.
 */
package net.dalvadex.adventureengine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

/** The data records' codecs: documented defaults and required fields. */
class CodecTest {
    private static final String POLLS = "\"polls\": {\"rank\": \"adventure_engine:default\", "
            + "\"quest\": \"adventure_engine:default\", \"reward\": \"adventure_engine:default\"}";

    /**
     * resultOrPartial passes each error message to the list and returns an empty Optional when no
     * result could be built, which is how the required-field test detects failure.
     */
    private static <T> Optional<T> decode(Codec<T> codec, String json, List<String> errors) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).resultOrPartial(errors::add);
    }

    @Test
    void targetWithOnlyTargetAndPollsGetsTheDefaults() {
        List<String> errors = new ArrayList<>();
        TargetDefinition target = decode(TargetDefinition.CODEC,
                "{\"target\": {\"structures\": [\"minecraft:igloo\"]}, " + POLLS + "}", errors).orElseThrow();
        // No errors at all shows these values come from optional-field defaults, not from a
        // partial result kept after an error.
        assertEquals(List.of(), errors);
        assertEquals(100, target.weight());
        assertEquals(new TargetDefinition.RevengeSettings(0.75, 2, 1), target.revenge());
        assertEquals(new TargetDefinition.SideCount(0, 1), target.sideCount());
        assertEquals(0, target.expiration().offerMinutes());
        assertEquals(new TargetDefinition.Repeat("cooldown", 48, "adventure", false, 24), target.repeat());
        assertTrue(target.target().isStructure());
        // The revenge poll may be left out, unlike the reward poll checked in the next test.
        assertEquals(Optional.empty(), target.polls().revenge());
    }

    @Test
    void requiredFieldsFailNamingTheField() {
        List<String> errors = new ArrayList<>();
        // The polls object lacks reward, so the whole target fails to decode although rank and
        // quest are given.
        assertTrue(decode(TargetDefinition.CODEC, "{\"target\": {}, \"polls\": {\"rank\": \"a:b\", \"quest\": \"a:b\"}}",
                errors).isEmpty());
        // The first error names the absent key, which is what a user editing the file needs to
        // see.
        assertTrue(errors.getFirst().contains("reward"), errors.toString());

        errors.clear();
        // A rank needs its order; a display name alone does not decode.
        assertTrue(decode(RankDefinition.CODEC, "{\"display_name\": \"Scout\"}", errors).isEmpty());
        assertTrue(errors.getFirst().contains("order"), errors.toString());
    }

    @Test
    void rankWithEmptyKillGetsUnitMultipliersAndDefaultPayout() {
        // An empty kill object decodes to the same unit multipliers as the default, and the
        // accepted time falls back to 60 minutes.
        RankDefinition rank = decode(RankDefinition.CODEC, "{\"order\": 2, \"display_name\": \"Adventurer\", \"kill\": {}}",
                new ArrayList<>()).orElseThrow();
        assertEquals(RankDefinition.KillMods.DEFAULT, rank.kill());
        assertEquals(RankDefinition.Payout.DEFAULT, rank.payout());
        assertEquals(60, rank.acceptedMinutes());
    }

    @Test
    void questTemplateReadsItemBandsAsAMapOfLists() {
        // Band keys stay strings ("1", "3") and each maps to its item ids in the order written.
        QuestTemplate template = decode(QuestTemplate.CODEC, "{\"objective\": {\"type\": \"find_item\", "
                + "\"item_bands\": {\"1\": [\"minecraft:bread\"], \"3\": [\"minecraft:diamond\", \"minecraft:emerald\"]}}}",
                new ArrayList<>()).orElseThrow();
        assertEquals(Map.of("1", List.of(ResourceLocation.parse("minecraft:bread")),
                "3", List.of(ResourceLocation.parse("minecraft:diamond"), ResourceLocation.parse("minecraft:emerald"))),
                template.objective().itemBands());
        assertTrue(template.objective().isFindItem());
    }
}
