/*
 * Captures every block state and block entity inside a bounding box and can write them back,
 * either all at once or within a Manhattan radius of a point. capture reads the level into an
 * immutable list of entries. restoreCapsule and restoreAll set each block with UPDATE_ALL and then
 * load the stored block entity data onto the block entity the new state creates. save and load
 * convert the entries to and from an NBT list so a snapshot can persist inside SiteRecord.
 * restoreCapsule also discards dropped items, boats and minecarts in a cube around its center.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

public final class SiteSnapshot {
    /**
     * Fixed after construction; the constructor keeps its own unmodifiable copy of the given list.
     */
    private final List<Entry> entries;

    public SiteSnapshot(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /**
     * Stores one entry per block of the inclusive box, air included, so a 16 by 10 by 16 box
     * yields 2560 entries.
     */
    public static SiteSnapshot capture(ServerLevel level, BoundingBox box) {
        List<Entry> entries = new ArrayList<>();
        BlockPos.betweenClosedStream(
                new BlockPos(box.minX(), box.minY(), box.minZ()),
                new BlockPos(box.maxX(), box.maxY(), box.maxZ())).forEach(pos -> {
            BlockState state = level.getBlockState(pos);
            CompoundTag blockEntity = null;
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) {
                // Block entities are saved with full metadata through the level's registry access,
                // the same access that restoring uses to load them.
                blockEntity = be.saveWithFullMetadata(level.registryAccess());
            }
            entries.add(new Entry(pos.immutable(), state, blockEntity));
        });
        return new SiteSnapshot(entries);
    }

    public void restoreCapsule(ServerLevel level, BlockPos center, int radius) {
        for (Entry entry : entries) {
            // Only entries within Manhattan distance radius are rewritten: with radius 3 an entry
            // at offset (1,1,1), distance 3, is restored and one at (2,2,0), distance 4, is not.
            if (entry.pos.distManhattan(center) > radius) {
                continue;
            }
            // UPDATE_ALL updates neighbours and sends the change to clients. Block entity data is
            // applied afterwards so it lands on the block entity the new state creates.
            level.setBlock(entry.pos, entry.state, Block.UPDATE_ALL);
            if (entry.blockEntity != null) {
                BlockEntity be = level.getBlockEntity(entry.pos);
                if (be != null) {
                    be.loadWithComponents(entry.blockEntity, level.registryAccess());
                }
            }
        }
        // Entity cleanup uses a cube, the center block inflated by radius on every side, which
        // reaches past the Manhattan diamond used for blocks; a boat at offset (3,0,3) with radius
        // 3 is removed although the blocks there were not restored.
        AABB area = new AABB(center).inflate(radius);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area, SiteSnapshot::isTransient)) {
            entity.discard();
        }
    }

    /**
     * Rewrites every entry regardless of position and leaves entities alone.
     */
    public void restoreAll(ServerLevel level) {
        for (Entry entry : entries) {
            level.setBlock(entry.pos, entry.state, Block.UPDATE_ALL);
            if (entry.blockEntity != null) {
                BlockEntity be = level.getBlockEntity(entry.pos);
                if (be != null) {
                    be.loadWithComponents(entry.blockEntity, level.registryAccess());
                }
            }
        }
    }

    public CompoundTag save() {
        // Each entry becomes a compound with x, y and z ints, the full state, and the block entity
        // tag under be when one was captured.
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag e = new CompoundTag();
            e.putInt("x", entry.pos.getX());
            e.putInt("y", entry.pos.getY());
            e.putInt("z", entry.pos.getZ());
            // The whole state is written, so a loaded snapshot keeps properties such as facing.
            e.put("state", NbtUtils.writeBlockState(entry.state));
            if (entry.blockEntity != null) {
                e.put("be", entry.blockEntity);
            }
            list.add(e);
        }
        tag.put("blocks", list);
        return tag;
    }

    public static SiteSnapshot load(CompoundTag tag) {
        List<Entry> entries = new ArrayList<>();
        // Entries are rebuilt in stored order; a missing blocks list yields an empty snapshot.
        ListTag list = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            BlockPos pos = new BlockPos(e.getInt("x"), e.getInt("y"), e.getInt("z"));
            ResourceLocation id = ResourceLocation.tryParse(e.getString("block"));
            // A snapshot saved with only the block id restores default states. Ids that fail to
            // parse fall back to air.
            BlockState state = e.contains("state")
                    ? NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), e.getCompound("state"))
                    : id == null
                    ? Blocks.AIR.defaultBlockState()
                    : BuiltInRegistries.BLOCK.get(id).defaultBlockState();
            // Without a be tag the entry carries no block entity data, so restoring it sets only
            // the block state.
            CompoundTag be = e.contains("be") ? e.getCompound("be") : null;
            entries.add(new Entry(pos, state, be));
        }
        return new SiteSnapshot(entries);
    }

    /**
     * Boats, minecarts and dropped items are the entity kinds restoreCapsule removes.
     */
    private static boolean isTransient(Entity entity) {
        return entity instanceof Boat
                || entity instanceof Minecart
                || entity instanceof ItemEntity;
    }

    /**
     * blockEntity is null for positions that had no block entity when captured or had no be tag
     * when loaded.
     */
    public record Entry(
            BlockPos pos,
            BlockState state,
            CompoundTag blockEntity) {}
}
