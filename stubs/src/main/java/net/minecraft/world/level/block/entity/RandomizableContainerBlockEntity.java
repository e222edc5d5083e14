// Stand-in for Minecraft's RandomizableContainerBlockEntity: the game is not served here.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** A 27-slot container block entity that may hold a loot table not yet rolled. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>();
    private ResourceLocation lootTable;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        for (int i = 0; i < 27; i++) items.add(ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Rolls the pending loot table, if any, into the slots; the table is then gone. */
    public void unpackLootTable(Player player) {
        if (lootTable == null || !(player.level() instanceof ServerLevel level)) return;
        LootTable table = level.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, lootTable));
        lootTable = null;
        // The origin is the player's position, where Minecraft uses the block's centre and also
        // passes the player and their luck; no loot seed is kept.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, player.position()).create(LootContextParamSets.CHEST);
        int slot = 0;
        for (ItemStack stack : table.getRandomItems(params)) {
            while (slot < items.size() && !items.get(slot).isEmpty()) slot++;
            if (slot == items.size()) break;
            items.set(slot, stack);
        }
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (lootTable != null) tag.putString("LootTable", lootTable.toString());
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag entry = (CompoundTag) items.get(i).save(registries);
            entry.putInt("Slot", i);
            list.add(entry);
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        lootTable = tag.contains("LootTable") ? ResourceLocation.tryParse(tag.getString("LootTable")) : null;
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getInt("Slot");
            if (slot < items.size()) items.set(slot, ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY));
        }
    }
}
