/*
 * Loads the mod's data-driven content from resource packs on each reload and swaps it into
 * ContentIndex. reload reads and decodes every file on the background executor through load, waits
 * at the preparation barrier, then hands the finished Bundle to the game executor, where
 * ContentIndex.replace and ConfigOverlay.apply run in that order. load builds seven maps, one per
 * folder, through loadRaw, which lists .json files, derives each entry's id from the file path
 * with idFromFile and decodes the file with a codec; loadMapped then writes that id into the types
 * that carry their own id field.
 */
package net.dalvadex.adventureengine.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.dalvadex.adventureengine.AdventureEngine;

public final class ContentReloadListener implements PreparableReloadListener {

    public static final ResourceLocation ID = AdventureEngine.id("content");

    @Override
    public CompletableFuture<Void> reload(PreparableReloadListener.PreparationBarrier barrier, ResourceManager resourceManager,
            ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        // All reading and decoding finish before barrier.wait, and the Bundle is only published
        // after the barrier opens and on gameExecutor, so the index is never replaced from a
        // worker thread.
        return CompletableFuture.supplyAsync(() -> load(resourceManager), backgroundExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(bundle -> {
                    ContentIndex.replace(bundle.ranks, bundle.targets, bundle.rankPolls, bundle.questPolls,
                            bundle.rewardPolls, bundle.revengePolls, bundle.quests);
                    ConfigOverlay.apply();
                }, gameExecutor);
    }

    /**
     * Public and static, so a Bundle can be built from any ResourceManager outside a reload.
     * Ranks, targets and quest templates go through loadMapped and take their id from the file
     * path; the four poll maps keep values exactly as decoded.
     */
    public static Bundle load(ResourceManager manager) {
        return new Bundle(
                loadMapped(manager, "adventure_engine/ranks", RankDefinition.CODEC, RankDefinition::withId),
                loadMapped(manager, "adventure_engine/targets", TargetDefinition.CODEC, TargetDefinition::withId),
                loadRaw(manager, "adventure_engine/polls/rank", PollDefinitions.RankPoll.CODEC),
                loadRaw(manager, "adventure_engine/polls/quest", PollDefinitions.QuestPoll.CODEC),
                loadRaw(manager, "adventure_engine/polls/reward", PollDefinitions.RewardPoll.CODEC),
                loadRaw(manager, "adventure_engine/polls/revenge", PollDefinitions.RevengePoll.CODEC),
                loadMapped(manager, "adventure_engine/quest_templates", QuestTemplate.CODEC, QuestTemplate::withId));
    }

    private static <T> Map<ResourceLocation, T> loadRaw(
            ResourceManager manager, String folder, Codec<T> codec) {
        Map<ResourceLocation, T> result = new HashMap<>();
        Map<ResourceLocation, Resource> files = manager.listResources(folder,
                path -> path.getPath().endsWith(".json"));
        files.forEach((fileId, resource) -> {
            // Files whose path does not start with the folder prefix or end in .json are skipped
            // without a log entry.
            ResourceLocation id = idFromFile(fileId, folder);
            if (id == null) {
                return;
            }
            try (BufferedReader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                // resultOrPartial logs each decode error, and a value is stored only when the
                // codec still yields one, so a bad file drops out without stopping the others.
                codec.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> AdventureEngine.LOGGER.error("Failed to parse '{}': {}", fileId, error))
                        .ifPresent(value -> result.put(id, value));
            } catch (IOException | JsonParseException exception) {
                // Unreadable files and malformed JSON are logged with the exception and skipped,
                // like decode failures.
                AdventureEngine.LOGGER.error("Failed to read '{}'", fileId, exception);
            }
        });
        return result;
    }

    private static <T> Map<ResourceLocation, T> loadMapped(
            ResourceManager manager, String folder, Codec<T> codec, IdBinder<T> binder) {
        Map<ResourceLocation, T> loaded = loadRaw(manager, folder, codec);
        Map<ResourceLocation, T> rebound = new HashMap<>();
        // The path-derived id overrides any id field in the JSON or codec default; e.g. a rank
        // decoded from ranks/veteran.json with id x:y is stored under, and rebound to,
        // namespace:veteran.
        loaded.forEach((id, value) -> rebound.put(id, binder.bind(value, id)));
        return rebound;
    }

    /**
     * Drops the folder prefix and the .json suffix and keeps the namespace; e.g.
     * ns:adventure_engine/ranks/veteran.json with folder adventure_engine/ranks gives ns:veteran,
     * and a file in a subfolder keeps it, as ns:sub/veteran. Returns null when either the prefix
     * or the suffix is missing.
     */
    private static ResourceLocation idFromFile(ResourceLocation fileId, String folder) {
        String path = fileId.getPath();
        String prefix = folder + "/";
        if (!path.startsWith(prefix) || !path.endsWith(".json")) {
            return null;
        }
        String name = path.substring(prefix.length(), path.length() - ".json".length());
        return ResourceLocation.fromNamespaceAndPath(fileId.getNamespace(), name);
    }

    /**
     * Carries the seven decoded maps from the background step to the game-thread step of reload.
     */
    public record Bundle(
            Map<ResourceLocation, RankDefinition> ranks,
            Map<ResourceLocation, TargetDefinition> targets,
            Map<ResourceLocation, PollDefinitions.RankPoll> rankPolls,
            Map<ResourceLocation, PollDefinitions.QuestPoll> questPolls,
            Map<ResourceLocation, PollDefinitions.RewardPoll> rewardPolls,
            Map<ResourceLocation, PollDefinitions.RevengePoll> revengePolls,
            Map<ResourceLocation, QuestTemplate> quests) {
    }

    /**
     * Lets loadMapped take instance method references such as RankDefinition::withId, where value
     * is the receiver and id the argument.
     */
    @FunctionalInterface
    private interface IdBinder<T> {
        T bind(T value, ResourceLocation id);
    }

}
