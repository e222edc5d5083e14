// Stand-in for Minecraft's ReloadableServerRegistries: the game is not served here.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.loot.LootTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReloadableServerRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableServerRegistries.class);

    private ReloadableServerRegistries() {
    }

    /** The server's data-driven registries; here only loot tables, read from the classpath. */
    public static final class Holder {
        private final ClasspathResources resources = new ClasspathResources();

        /** Reads {@code data/<ns>/loot_table/<path>.json}; a missing or broken table is empty, as in the game. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            ResourceLocation id = key.location();
            Optional<Resource> file = resources.getResource(
                    ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "loot_table/" + id.getPath() + ".json"));
            if (file.isEmpty()) {
                return LootTable.EMPTY;
            }
            try (BufferedReader reader = file.get().openAsReader()) {
                return LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse loot table {}", id, exception);
                return LootTable.EMPTY;
            }
        }
    }
}
