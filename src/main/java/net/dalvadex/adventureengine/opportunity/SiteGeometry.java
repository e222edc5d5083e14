/*
 * Static helpers that answer spatial questions about a structure's bounding box in a server level.
 * The containment checks use only coordinates and one config value: plain, expanded by a margin,
 * and an accept zone that narrows to a band along the horizontal edges on large boxes. The scan
 * methods read block states. scanAnchors samples a coarse grid of columns for spots a
 * two-block-tall mob can stand. scanChests walks the full box, while scanBlocks bounds its work
 * through clampScan and by sampling every other column on big areas. containerKey gives both
 * halves of a double chest one shared position, and the class holds no state.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.dalvadex.adventureengine.config.EngineConfig;

public final class SiteGeometry {

    /**
     * Not instantiable; every member is static.
     */
    private SiteGeometry() {}

    public static boolean contains(BoundingBox box, BlockPos pos) {
        return box.isInside(pos);
    }

    /**
     * Each axis is tested against the box grown by expand on both sides, so expand 2 on a box
     * spanning x 10..20 accepts x 8..22; a negative expand shrinks the box instead.
     */
    public static boolean inExpandedSite(BoundingBox box, BlockPos pos, int expand) {
        return pos.getX() >= box.minX() - expand && pos.getX() <= box.maxX() + expand
                && pos.getY() >= box.minY() - expand && pos.getY() <= box.maxY() + expand
                && pos.getZ() >= box.minZ() - expand && pos.getZ() <= box.maxZ() + expand;
    }

    /**
     * Positions more than two blocks outside the box are rejected before the band rule is
     * considered, and Y plays no part in the band itself.
     */
    public static boolean inAcceptZone(BoundingBox box, BlockPos pos) {
        int edge = EngineConfig.ACCEPT_EDGE_BAND.get();
        if (!inExpandedSite(box, pos, 2)) {
            return false;
        }
        // Large sites only accept near their horizontal edges
        if (edge > 0
                && box.getXSpan() > edge * 2
                && box.getZSpan() > edge * 2) {
            // dx and dz are the distances to the nearer X face and the nearer Z face; inside the
            // margin but outside the box they go negative and so always pass. Example: edge 8, box
            // x 0..39 and z 0..39, pos (20, y, 5) gives dx 19, dz 5, min 5 <= 8, accepted; pos
            // (20, y, 20) gives min 19 and is rejected.
            int dx = Math.min(pos.getX() - box.minX(), box.maxX() - pos.getX());
            int dz = Math.min(pos.getZ() - box.minZ(), box.maxZ() - pos.getZ());
            return Math.min(dx, dz) <= edge;
        }
        // For small boxes, or when the configured band is zero or less, any position within the
        // two-block margin is accepted.
        return contains(box, pos) || inExpandedSite(box, pos, 2);
    }

    /**
     * Columns are spaced a quarter of each horizontal span apart, with a floor of 1, so a span of
     * 40 steps by 10 and tests four columns per axis. Every Y in a column is tried, and each
     * standable floor adds the block above it, the feet position, so one column can give several
     * anchors at different heights.
     */
    public static List<BlockPos> scanAnchors(ServerLevel level, BoundingBox box, Random random, int max) {
        List<BlockPos> anchors = new ArrayList<>();
        int stepX = Math.max(1, box.getXSpan() / 4);
        int stepZ = Math.max(1, box.getZSpan() / 4);
        for (int x = box.minX(); x <= box.maxX(); x += stepX) {
            for (int z = box.minZ(); z <= box.maxZ(); z += stepZ) {
                for (int y = box.minY(); y <= box.maxY(); y++) {
                    BlockPos feet = new BlockPos(x, y, z);
                    if (isStandable(level, feet)) {
                        anchors.add(feet.above());
                    }
                }
            }
        }
        // Shuffling before the cut makes the kept anchors a random subset rather than the
        // lowest-coordinate ones; the result is returned as an unmodifiable list.
        Collections.shuffle(anchors, random);
        if (anchors.size() > max) {
            return List.copyOf(anchors.subList(0, max));
        }
        return List.copyOf(anchors);
    }

    /**
     * Scans the exact box with no margin.
     */
    public static List<BlockPos> scanChests(ServerLevel level, BoundingBox box) {
        return scanChests(level, box, 0);
    }

    /**
     * Visits every block of the box grown by expand, with no clamping or sampling, so its cost
     * follows the full volume; only ChestBlock states match, so barrels and other containers are
     * not returned.
     */
    public static List<BlockPos> scanChests(ServerLevel level, BoundingBox box, int expand) {
        List<BlockPos> chests = new ArrayList<>();
        BlockPos.betweenClosedStream(new BlockPos(box.minX() - expand, box.minY() - expand, box.minZ() - expand),
                        new BlockPos(box.maxX() + expand, box.maxY() + expand, box.maxZ() + expand))
                .forEach(pos -> {
                    BlockState state = level.getBlockState(pos);
                    if (state.getBlock() instanceof ChestBlock) {
                        // betweenClosedStream hands out one reused mutable position, so each match
                        // is copied with immutable() before it is kept.
                        chests.add(pos.immutable());
                    }
                });
        return chests;
    }

    public static List<BlockPos> scanContainers(ServerLevel level, BoundingBox box, int expand) {
        // Caps the result at 24 positions, taken in scan order.
        return scanBlocks(level, box, expand, SiteGeometry::isContainer, 24);
    }

    public static List<BlockPos> scanBlocks(ServerLevel level, BoundingBox box, int expand,
                                            Predicate<BlockState> predicate, int max) {
        List<BlockPos> results = new ArrayList<>();
        BoundingBox clamped = clampScan(box, expand);
        // Volume is taken from the clamped box, and the threshold is 72 * 32 * 32 = 73728. A
        // 40-cube box with expand 4 becomes 48^3 = 110592 and is sampled with stride 2, while the
        // fixed 33 by 25 by 33 window from clampScan with expand 0 is 27225 blocks and is read in
        // full.
        int volume = clamped.getXSpan() * clamped.getYSpan() * clamped.getZSpan();
        // Big areas are sampled on every other X/Z column
        int stride = volume > 72 * 32 * 32 ? 2 : 1;
        BlockPos.betweenClosedStream(new BlockPos(clamped.minX(), clamped.minY(), clamped.minZ()),
                        new BlockPos(clamped.maxX(), clamped.maxY(), clamped.maxZ()))
                .forEach(pos -> {
                    // Offsets are measured from the clamped minimum, so with stride 2 only columns
                    // at an even distance from minX and minZ are read, about a quarter of the
                    // blocks; every Y in a kept column is still tested.
                    if (stride > 1 && ((pos.getX() - clamped.minX()) % stride != 0
                            || (pos.getZ() - clamped.minZ()) % stride != 0)) {
                        return;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (predicate.test(state)) {
                        results.add(pos.immutable());
                    }
                });
        // The scan always runs to the end, and truncation keeps the first max matches in scan
        // order; below the cap the working list itself is returned.
        if (results.size() > max) {
            return List.copyOf(results.subList(0, max));
        }
        return results;
    }

    /**
     * Chests, barrels, vaults and decorated pots count as containers; other block entities with
     * inventories do not.
     */
    public static boolean isContainer(BlockState state) {
        return state.getBlock() instanceof ChestBlock
                || state.getBlock() instanceof BarrelBlock
                || state.getBlock() instanceof VaultBlock
                || state.getBlock() instanceof DecoratedPotBlock;
    }

    public static boolean isLootContainer(Entity entity) {
        // Entity containers such as chest minecarts qualify; living entities are excluded even if
        // they implement Container.
        return entity instanceof Container
                && !(entity instanceof LivingEntity);
    }

    /**
     * Both halves of a double chest map to one key: the partner is found through the connected
     * direction and whichever position sorts lower under BlockPos ordering is returned for either
     * half. Single chests and non-chest blocks key on their own position.
     */
    public static BlockPos containerKey(BlockState state, BlockPos pos) {
        if (state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE)
                != ChestType.SINGLE) {
            BlockPos other = pos.relative(
                    ChestBlock.getConnectedDirection(state));
            return pos.compareTo(other) <= 0 ? pos.immutable() : other.immutable();
        }
        return pos.immutable();
    }

    // Oversized boxes are reduced to a fixed window around their center
    public static BoundingBox clampScan(BoundingBox box, int expand) {
        // The 64000-block limit is checked against the box before expand is added.
        int maxArea = 40 * 40 * 40;
        int volume = box.getXSpan() * box.getYSpan() * box.getZSpan();
        if (volume <= maxArea) {
            return new BoundingBox(box.minX() - expand, box.minY() - expand, box.minZ() - expand,
                    box.maxX() + expand, box.maxY() + expand, box.maxZ() + expand);
        }
        // Beyond the limit the result is a 33 by 25 by 33 window, inclusive bounds, around the
        // integer center, plus expand on each side. Example: x 0..99 gives cx 49 and x range
        // 33..65 with expand 0.
        int cx = (box.minX() + box.maxX()) / 2;
        int cy = (box.minY() + box.maxY()) / 2;
        int cz = (box.minZ() + box.maxZ()) / 2;
        return new BoundingBox(cx - 16 - expand, cy - 12 - expand, cz - 16 - expand,
                cx + 16 + expand, cy + 12 + expand, cz + 16 + expand);
    }

    public static boolean isLegalSpawn(ServerLevel level, BlockPos feet) {
        // Feet and head cells must be air and the block below the feet needs a sturdy top face;
        // isStandable then repeats the air checks on those same two cells.
        return level.getBlockState(feet).isAir()
                && level.getBlockState(feet.above()).isAir()
                && isStandable(level, feet.below());
    }

    /**
     * Takes the floor position and requires a sturdy upward face with two air blocks above it, the
     * room a two-block-tall mob needs.
     */
    private static boolean isStandable(ServerLevel level, BlockPos floor) {
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)
                && level.getBlockState(floor.above()).isAir()
                && level.getBlockState(floor.above(2)).isAir();
    }

    /**
     * Comma-joined min corner then max corner, such as 0,60,0,15,70,15; equal boxes always yield
     * equal strings.
     */
    public static String boxKey(BoundingBox box) {
        return box.minX() + "," + box.minY() + "," + box.minZ() + ","
                + box.maxX() + "," + box.maxY() + "," + box.maxZ();
    }
}
