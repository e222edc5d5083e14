// Stand-in for Minecraft's Item: the game is not served here.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

/** An item kind; stacks of up to 64. */
public class Item implements ItemLike {
    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return 64; }

    @Override
    public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }
}
