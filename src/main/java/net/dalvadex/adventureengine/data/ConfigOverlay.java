/*
 * Lets JSON files in the config folder override content already held in ContentIndex. apply copies
 * each current content map and lays the decoded files from the matching subfolder on top, keyed by
 * id. It then swaps all seven maps into ContentIndex in one replace call. bootstrap creates the
 * folder and a HOW_TO.txt guide, and apply calls it and returns early when the folder is missing.
 * overlay walks a folder recursively, builds an id from each file's relative path, and logs any
 * file it cannot read or decode before moving on.
 */
package net.dalvadex.adventureengine.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.dalvadex.adventureengine.AdventureEngine;

public final class ConfigOverlay {
    private ConfigOverlay() {
    }

    /**
     * The overlay root is an adventure_engine folder inside the mod loader's config directory.
     */
    public static Path root() {
        return FMLPaths.CONFIGDIR.get().resolve("adventure_engine");
    }

    public static void bootstrap() {
        Path dir = root();
        try {
            Files.createDirectories(dir);
            Path howTo = dir.resolve("HOW_TO.txt");
            // The guide is written only when it is absent, so a user's edited copy is never
            // overwritten.
            if (Files.notExists(howTo)) {
                Files.writeString(howTo, """
                        Adventure Engine config overlay
                        ===============================
                        Files here win over the JAR datapack. Use the same ids and folders:

                          ranks/<id>.json
                          targets/<id>.json
                          polls/rank/<id>.json
                          polls/quest/<id>.json
                          polls/reward/<id>.json
                          polls/revenge/<id>.json
                          quest_templates/<id>.json

                        Then run /adventure reload (or /reload).
                        """);
            }
        } catch (IOException exception) {
            // Failures are logged rather than thrown, so startup continues without a workspace.
            AdventureEngine.LOGGER.error("Failed to create config overlay workspace", exception);
        }
    }

    public static String apply() {
        Path dir = root();
        // When the folder is missing, apply creates the workspace and returns before ContentIndex
        // is touched.
        if (!Files.isDirectory(dir)) {
            bootstrap();
            return "Config overlay empty; created HOW_TO.txt";
        }

        Map<ResourceLocation, RankDefinition> ranks = new HashMap<>();
        // Each map starts from what ContentIndex currently holds, so an overlay file replaces only
        // the entry with the same id. Because that current state already includes earlier
        // overlays, deleting an overlay file does not by itself restore the earlier value here.
        ContentIndex.ranks().forEach(rank -> ranks.put(rank.id(), rank));
        // withId stamps the id taken from the file path onto the decoded value, so the map key and
        // the record's own id match. The poll maps below store values as decoded.
        overlay(dir.resolve("ranks"), RankDefinition.CODEC, (id, value) -> ranks.put(id, value.withId(id)));

        Map<ResourceLocation, TargetDefinition> targets = new HashMap<>();
        ContentIndex.targets().forEach(target -> targets.put(target.id(), target));
        overlay(dir.resolve("targets"), TargetDefinition.CODEC, (id, value) -> targets.put(id, value.withId(id)));

        Map<ResourceLocation, PollDefinitions.RankPoll> rankPolls = new HashMap<>(ContentIndex.allRankPolls());
        overlay(dir.resolve("polls").resolve("rank"), PollDefinitions.RankPoll.CODEC, rankPolls::put);

        Map<ResourceLocation, PollDefinitions.QuestPoll> questPolls = new HashMap<>(ContentIndex.allQuestPolls());
        overlay(dir.resolve("polls").resolve("quest"), PollDefinitions.QuestPoll.CODEC, questPolls::put);

        Map<ResourceLocation, PollDefinitions.RewardPoll> rewardPolls = new HashMap<>(ContentIndex.allRewardPolls());
        overlay(dir.resolve("polls").resolve("reward"), PollDefinitions.RewardPoll.CODEC, rewardPolls::put);

        Map<ResourceLocation, PollDefinitions.RevengePoll> revengePolls = new HashMap<>(ContentIndex.allRevengePolls());
        overlay(dir.resolve("polls").resolve("revenge"), PollDefinitions.RevengePoll.CODEC, revengePolls::put);

        Map<ResourceLocation, QuestTemplate> quests = new HashMap<>(ContentIndex.allQuests());
        overlay(dir.resolve("quest_templates"), QuestTemplate.CODEC, (id, value) -> quests.put(id, value.withId(id)));

        // All seven maps are swapped in through a single replace call after every folder has been
        // processed.
        ContentIndex.replace(ranks, targets, rankPolls, questPolls, rewardPolls, revengePolls, quests);
        return "Reloaded config overlay for adventure_engine";
    }

    private static <T> void overlay(Path folder, Codec<T> codec, OverlaySink<T> sink) {
        if (!Files.isDirectory(folder)) {
            return;
        }
        // Files.walk recurses into subfolders, and try-with-resources closes the directory stream.
        try (Stream<Path> stream = Files.walk(folder)) {
            stream.filter(path -> path.toString().endsWith(".json")).forEach(path -> {
                // Building the id from the path relative to the folder, with backslashes changed
                // to slashes, turns targets/caves/deep.json into "caves/deep.json".
                String fileName = folder.relativize(path).toString().replace('\\', '/');
                // Cutting the five characters of ".json" leaves "caves/deep".
                String name = fileName.substring(0, fileName.length() - 5);
                // A name that already contains a colon is used as given, and any other name gets
                // the adventure_engine namespace. An invalid name makes tryParse return null, and
                // that file is skipped without a log entry.
                ResourceLocation id = ResourceLocation.tryParse(name.contains(":") ? name : "adventure_engine:" + name);
                if (id == null) {
                    return;
                }
                try {
                    JsonElement json = JsonParser.parseString(Files.readString(path));
                    // resultOrPartial logs decode errors but still yields a partial result when
                    // the codec produced one, so a partly invalid file can still be applied.
                    codec.parse(JsonOps.INSTANCE, json)
                            .resultOrPartial(error -> AdventureEngine.LOGGER.error("Config overlay '{}': {}", path, error))
                            .ifPresent(value -> sink.accept(id, value));
                } catch (IOException | JsonParseException readException) {
                    AdventureEngine.LOGGER.error("Failed to read overlay {}", path, readException);
                }
            });
        } catch (IOException exception) {
            AdventureEngine.LOGGER.error("Failed to walk overlay {}", folder, exception);
        }
    }

    /**
     * The sink receives each id and decoded value, so each content type decides how to store it.
     */
    @FunctionalInterface
    private interface OverlaySink<T> {
        void accept(ResourceLocation id, T value);
    }
}
