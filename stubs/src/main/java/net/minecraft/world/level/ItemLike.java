// Stand-in for Minecraft's ItemLike: the game is not served here.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
