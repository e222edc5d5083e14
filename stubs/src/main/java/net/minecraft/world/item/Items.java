// Stand-in for Minecraft's Items: the game is not served here.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod's data and the launcher name; every placeable stand-in block has its item. */
public final class Items {
    public static final Item AIR = register("air");

    static {
        Blocks.AIR.defaultBlockState();
        for (String block : new String[]{"stone", "dirt", "grass_block", "cobblestone", "oak_planks", "oak_log", "glass",
                "sand", "sandstone", "stone_bricks", "lodestone", "crafting_table", "torch", "campfire", "soul_campfire",
                "chest", "barrel", "vault", "decorated_pot", "iron_bars", "cauldron", "white_banner", "red_banner"}) {
            register(block);
        }
        for (String item : new String[]{"emerald", "diamond", "gold_ingot", "iron_ingot", "gold_nugget", "bread", "arrow", "bone", "rotten_flesh", "ender_pearl", "amethyst_shard", "echo_shard", "nautilus_shell", "heart_of_the_sea", "totem_of_undying", "golden_apple", "compass", "name_tag", "book", "experience_bottle", "iron_sword", "bow", "paper", "string", "gunpowder", "stick", "coal", "apple"}) {
            register(item);
        }
    }

    private Items() {}

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item(), Set.of());
    }
}
