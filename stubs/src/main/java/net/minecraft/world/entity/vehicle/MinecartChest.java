// Stand-in for Minecraft's MinecartChest: the game is not served here.
package net.minecraft.world.entity.vehicle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A minecart with 27 slots: a loot container that is not living. */
public class MinecartChest extends AbstractMinecart implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
        for (int i = 0; i < 27; i++) items.add(ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
}
