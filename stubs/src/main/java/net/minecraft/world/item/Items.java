// Stand-in for Minecraft's Items: the game is not served here.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod's data and tests name. */
public final class Items {
    public static final Item AIR = register("air");

    static {
        for (String item : new String[]{"emerald", "diamond", "gold_ingot", "iron_ingot", "bread", "arrow", "bone",
                "rotten_flesh", "ender_pearl", "amethyst_shard", "echo_shard", "nautilus_shell", "compass", "name_tag",
                "book", "experience_bottle", "stick"}) {
            register(item);
        }
    }

    private Items() {}

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item(), Set.of());
    }
}
