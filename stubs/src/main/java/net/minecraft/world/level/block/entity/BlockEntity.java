// Stand-in for Minecraft's BlockEntity: the game is not served here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** Data attached to one block; saved with its id and position. */
public abstract class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private boolean changed;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public void setChanged() { changed = true; }

    protected abstract void saveAdditional(CompoundTag tag, HolderLookup.Provider registries);

    protected abstract void loadAdditional(CompoundTag tag, HolderLookup.Provider registries);

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        // The id is the block's key, where Minecraft writes the block entity type's key; for
        // chests and barrels they match.
        tag.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }
}
