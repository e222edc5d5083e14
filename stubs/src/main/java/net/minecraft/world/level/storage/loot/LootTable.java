// Stand-in for Minecraft's LootTable: the game is not served here. Supports pools with a number of
// rolls, weighted "minecraft:item" entries (other entry types give nothing) and constant set_count.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Entry(Item item, int weight, int count) {
    }

    private record Pool(int rolls, List<Entry> entries, int totalWeight) {
    }

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Parses a loot table file; malformed JSON throws (JsonParseException, IllegalStateException...). */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement poolJson : array(json, "pools")) {
            JsonObject pool = poolJson.getAsJsonObject();
            int poolCount = setCount(pool, 1);
            List<Entry> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement entryJson : array(pool, "entries")) {
                JsonObject entry = entryJson.getAsJsonObject();
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                if (weight < 1) {
                    throw new IllegalStateException("Entry weight must be at least 1: " + entry);
                }
                Item item = null;
                if (withNamespace(entry.get("type").getAsString()).equals("minecraft:item")) {
                    item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                }
                entries.add(new Entry(item, weight, setCount(entry, poolCount)));
                total += weight;
            }
            // Pool bonus_rolls and conditions are not read, so a pool rolls the same number of
            // times for any luck or context.
            pools.add(new Pool(pool.get("rolls").getAsInt(), List.copyOf(entries), total));
        }
        return new LootTable(List.copyOf(pools));
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new JsonArray();
    }

    private static String withNamespace(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    /** The count of the last set_count function in the object's "functions", else {@code count}. */
    private static int setCount(JsonObject json, int count) {
        for (JsonElement function : array(json, "functions")) {
            JsonObject object = function.getAsJsonObject();
            if (withNamespace(object.get("function").getAsString()).equals("minecraft:set_count")) {
                // The add flag is not read, so each set_count replaces the count, where Minecraft
                // adds to it when add is true.
                count = object.get("count").getAsInt();
            }
        }
        return count;
    }

    /** Rolls every pool with the level's random source; empty stacks (e.g. unknown items) are left out. */
    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> items = new ArrayList<>();
        for (Pool pool : pools) {
            for (int roll = 0; roll < pool.rolls() && pool.totalWeight() > 0; roll++) {
                int pick = random.nextInt(pool.totalWeight());
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        if (entry.item() != null && entry.count() > 0) {
                            // Counts above the item's stack limit stay in one stack here;
                            // Minecraft splits them into full stacks.
                            ItemStack stack = new ItemStack(entry.item(), entry.count());
                            if (!stack.isEmpty()) {
                                items.add(stack);
                            }
                        }
                        break;
                    }
                }
            }
        }
        return items;
    }
}
