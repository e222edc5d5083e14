/*
 * Tests the content loader and the static content index without a launcher: a lambda resource
 * manager feeds files to ContentReloadListener.load, and ContentIndex.replace installs hand-built
 * maps before structure-target and rank-step lookups are checked.
 */
package net.dalvadex.adventureengine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

/** The rules the loading and discovery jobs rest on, without a launcher. */
class ContentIndexTest {
    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    @Test
    void loaderTakesIdsFromThePathUnderTheFolder(@TempDir Path tmp) throws IOException {
        // Every valid rank file shares this content, whose id field says x:wrong, so the
        // assertions show that ids come from the path and not from the JSON.
        Path good = Files.writeString(tmp.resolve("a"), "{\"id\": \"x:wrong\", \"order\": 1, \"display_name\": \"A\"}");
        Path broken = Files.writeString(tmp.resolve("b"), "{\"order\": ");
        Map<ResourceLocation, Resource> files = new HashMap<>();
        // The part after ranks/ and before .json becomes the id in the file's namespace,
        // subfolders kept: adventure_engine:.../tier/gold.json becomes adventure_engine:tier/gold.
        for (String f : List.of("adventure_engine:adventure_engine/ranks/tier/gold.json",
                "mymod:adventure_engine/ranks/elite.json", "mymod:adventure_engine/ranks/readme.txt")) {
            files.put(id(f), new Resource(good));
        }
        files.put(id("mymod:adventure_engine/ranks/broken.json"), new Resource(broken));
        // The manager returns only entries whose path begins with the requested folder plus a
        // slash and that pass the loader's filter, which is where readme.txt drops out.
        ResourceManager manager = (folder, filter) -> files.entrySet().stream()
                .filter(e -> e.getKey().getPath().startsWith(folder + "/") && filter.test(e.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        Map<ResourceLocation, RankDefinition> ranks = ContentReloadListener.load(manager).ranks();
        assertEquals(Set.of(id("adventure_engine:tier/gold"), id("mymod:elite")), ranks.keySet(),
                "subfolders and namespace kept, non-json and broken files left out");
        ranks.forEach((key, rank) -> assertEquals(key, rank.id()));
    }

    /**
     * Builds a target from a match fragment and a weight with arbitrary poll ids, then sets its id
     * with withId because decoding takes no id from the JSON.
     */
    private static TargetDefinition target(String id, String match, int weight) {
        return TargetDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"target\": {" + match
                + "}, \"weight\": " + weight + ", \"polls\": {\"rank\": \"a:r\", \"quest\": \"a:q\", \"reward\": \"a:w\"}}"))
                .getOrThrow().withId(id(id));
    }

    @Test
    void bestStructureTargetPrefersExactIdThenWeight() {
        Map<ResourceLocation, TargetDefinition> targets = new HashMap<>();
        // a:exact names the plains village with weight 1; the tag targets weigh 50, 500 and 100,
        // one written without the leading #; a:event is an event target listing the igloo.
        for (TargetDefinition t : List.of(target("a:exact", "\"structures\": [\"minecraft:plains_village\"]", 1),
                target("a:light", "\"structure_tags\": [\"#minecraft:village\"]", 50),
                target("a:heavy", "\"structure_tags\": [\"minecraft:village\"]", 500),
                target("a:mid", "\"structure_tags\": [\"#minecraft:village\"]", 100),
                target("a:event", "\"type\": \"event\", \"structures\": [\"minecraft:igloo\"]", 900))) {
            targets.put(t.id(), t);
        }
        ContentIndex.replace(Map.of(), targets, Map.of(), Map.of(), Map.of(), Map.of(), Map.of());
        // The holder's tag set holds only minecraft:village, which is all the tag targets can
        // match on.
        Holder<net.minecraft.world.level.levelgen.structure.Structure> village = new Holder.Reference<>(null, null,
                Set.of(TagKey.create(Registries.STRUCTURE, id("minecraft:village"))));
        // An exact structure id beats every tag match even at weight 1.
        assertEquals(id("a:exact"), ContentIndex.bestStructureTarget(id("minecraft:plains_village"), village).orElseThrow().id());
        // With no exact id the heaviest tag target wins, 500 over 100 and 50, which also shows a
        // tag written without # still matches.
        assertEquals(id("a:heavy"), ContentIndex.bestStructureTarget(id("minecraft:taiga_village"), village).orElseThrow().id());
        // An event-type target never matches a structure, even by exact id, so the igloo finds
        // nothing.
        assertTrue(ContentIndex.bestStructureTarget(id("minecraft:igloo"), new Holder.Reference<>(null, null, Set.of())).isEmpty());
    }

    @Test
    void rankStepsSkipEqualOrdersAndStopAtTheTop() {
        Map<ResourceLocation, RankDefinition> ranks = new HashMap<>();
        // Two ranks share order 2 to check that stepping counts distinct orders, not ranks.
        int[] orders = {1, 2, 2, 3};
        for (int i = 0; i < orders.length; i++) {
            ranks.put(id("a:r" + i), new RankDefinition(id("a:r" + i), orders[i], "R", 0,
                    RankDefinition.KillMods.DEFAULT, RankDefinition.Payout.DEFAULT, 60));
        }
        ContentIndex.replace(ranks, Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of());
        RankDefinition low = ranks.get(id("a:r0")), mid = ranks.get(id("a:r1")), top = ranks.get(id("a:r3"));
        // Either of the two order-2 ranks may come next, so only the order is checked.
        assertEquals(2, ContentIndex.nextRank(low).order());
        // From an order-2 rank, its tied twin is skipped and the order-3 rank returned.
        assertEquals(top, ContentIndex.nextRank(mid));
        // The top rank has no next rank and gives null.
        assertNull(ContentIndex.nextRank(top));
        // Nine steps from the bottom stop at the top instead of failing.
        assertEquals(top, ContentIndex.stepRank(low, 9));
        // Two steps from order 1 go 1 to 2 to 3.
        assertEquals(3, ContentIndex.stepRank(low, 2).order());
        // Zero steps returns the same rank.
        assertEquals(mid, ContentIndex.stepRank(mid, 0));
    }
}
