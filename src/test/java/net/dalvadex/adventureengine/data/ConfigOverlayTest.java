/*
 * Writes overlay JSON under the game's config folder, runs /adventure reload at two permission
 * levels, and checks the content index both after that reload and after a datapack reload, then
 * deletes the folder to see the guide created again.
 */
package net.dalvadex.adventureengine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.dalvadex.adventureengine.LauncherHarness;

/** Job 3: JSON under config/adventure_engine replaces content by id on /adventure reload and on every content reload. */
class ConfigOverlayTest {
    private static void write(Path file, String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void overlayReplacesByIdSkipsBrokenFilesAndNeedsPermission2() throws IOException {
        LauncherHarness h = new LauncherHarness(0);
        Path dir = h.gameDir.resolve("config/adventure_engine");
        ResourceLocation big = ResourceLocation.parse("adventure_engine:camps/big");
        // scout.json replaces the shipped rank of that id, while a file named with a namespace and
        // colon adds mymod:elite.
        write(dir.resolve("ranks/scout.json"), "{\"order\": 9, \"display_name\": \"Pinned\"}");
        write(dir.resolve("ranks/mymod:elite.json"), "{\"order\": 7, \"display_name\": \"Elite\"}");
        // One file is not valid JSON and one has a wrong-typed field; both must be skipped while
        // the other files still apply.
        write(dir.resolve("ranks/a_syntax.json"), "{\"order\": ");
        write(dir.resolve("ranks/z_decode.json"), "{\"display_name\": 3}");
        write(dir.resolve("quest_templates/camps/big.json"), "{\"objective\": {\"type\": \"reach\"}}");
        write(dir.resolve("polls/quest/default.json"), "{\"entries\": [{\"template\": \"adventure_engine:camps/big\"}]}");
        // A non-JSON file in a content folder is ignored.
        write(dir.resolve("targets/notes.txt"), "not json");

        // Permission level 1 is refused and nothing from the overlay takes effect.
        assertTrue(h.run("op 1", "/adventure reload").contains("[failure]"));
        assertNull(ContentIndex.quest(big));

        assertTrue(h.run("op 2", "/adventure reload").contains("Reloaded config overlay"));
        // The second pass runs after a datapack reload, so the same checks prove the overlay is
        // applied again rather than lost.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("Pinned", ContentIndex.rank(RankDefinition.SCOUT).displayName());
            assertEquals(7, ContentIndex.rank(ResourceLocation.parse("mymod:elite")).order());
            // Six ranks: the five shipped ones with scout replaced, plus mymod:elite.
            assertEquals(6, ContentIndex.ranks().size(), "broken files are skipped, the other ranks kept");
            assertEquals(4, ContentIndex.targets().size());
            assertEquals(big, ContentIndex.quest(big).id());
            // Twelve quests: the eleven shipped plus camps/big.
            assertEquals(12, ContentIndex.allQuests().size());
            // The overlay's default quest poll replaces the shipped poll whole, so only the new
            // template remains.
            assertEquals(List.of(big), ContentIndex.questPoll(ResourceLocation.parse("adventure_engine:default"))
                    .entries().stream().map(PollDefinitions.QuestEntry::template).toList());
            // A data reload (as /reload) swaps in the datapack, then applies the overlay again.
            ClasspathResources.reload(List.of(new ContentReloadListener()));
        }

        try (Stream<Path> all = Files.walk(dir)) {
            // Reverse order deletes files before their folders, so each directory is already empty
            // when it is deleted.
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // With the folder gone, reload recreates the guide and reports it.
        assertTrue(h.run("/adventure reload").contains("created HOW_TO.txt"));
        assertTrue(Files.exists(dir.resolve("HOW_TO.txt")));
    }
}
