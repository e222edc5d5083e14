// Stand-in for Minecraft's Inventory: the game is not served here.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots. */
public class Inventory implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    /**
     * The game's inventory counts 41 slots, armor and offhand included, but this stub holds only
     * the 36 main ones.
     */
    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Merges into matching stacks, then empty slots; false when some of it did not fit. */
    public boolean add(ItemStack stack) {
        for (ItemStack held : items) {
            if (stack.isEmpty()) return true;
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(moved);
                items.set(i, put);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
