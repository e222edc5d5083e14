package net.dalvadex.adventureengine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.dalvadex.adventureengine.LauncherHarness;

/** Job 2: the boot's AddReloadListenerEvent loads the shipped datapack through ContentReloadListener. */
class ContentLoadingTest {
    private static final Path PACK = Path.of("src/main/resources/data/adventure_engine/adventure_engine");

    private static Set<ResourceLocation> files(String folder) throws IOException {
        try (Stream<Path> files = Files.list(PACK.resolve(folder))) {
            return files.map(f -> f.getFileName().toString().replace(".json", ""))
                    .map(n -> ResourceLocation.fromNamespaceAndPath("adventure_engine", n)).collect(Collectors.toSet());
        }
    }

    @Test
    void shippedDatapackLoadsEveryFileUnderItsPathId() throws IOException {
        new LauncherHarness(0);
        // The test classpath adds data/test/adventure_engine/ranks/broken.json, which is not valid
        // JSON: it is skipped and the rest still loads.
        assertEquals(5, ContentIndex.ranks().size());
        assertEquals(files("ranks"), ContentIndex.ranks().stream().map(RankDefinition::id).collect(Collectors.toSet()));
        assertEquals(1, ContentIndex.rank(RankDefinition.SCOUT).order());
        assertEquals(5, ContentIndex.highestRank().orElseThrow().order());
        assertEquals(files("targets"), ContentIndex.targets().stream().map(TargetDefinition::id).collect(Collectors.toSet()));
        // A template file that fails to decode is missing here.
        assertEquals(files("quest_templates"), ContentIndex.allQuests().keySet());
        ContentIndex.allQuests().forEach((id, quest) -> assertEquals(id, quest.id()));
        ResourceLocation poll = ResourceLocation.parse("adventure_engine:default");
        assertNotNull(ContentIndex.rankPoll(poll));
        // Only objectives that keep no shared site state may roll as a side.
        assertEquals(Set.of("adventure_engine:sacrifice", "adventure_engine:find_item"), ContentIndex.questPoll(poll).entries()
                .stream().filter(e -> !e.role().equals("primary")).map(e -> e.template().toString()).collect(Collectors.toSet()));
        assertNotNull(ContentIndex.rewardPoll(poll));
        assertNotNull(ContentIndex.revengePoll(poll));
    }
}
