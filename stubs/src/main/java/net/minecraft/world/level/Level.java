// Stand-in for Minecraft's Level: the game is not served here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A world as a map of blocks (unset: stone below y=64, air above), block entities for blocks that
 * carry them, and a list of entities.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(RandomSource random) {
        this.random = random;
    }

    public abstract List<? extends Player> players();

    public ResourceKey<Level> dimension() { return OVERWORLD; }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    /** Advances the clock one tick and ticks the entities. */
    public void tickTime() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && !(entity instanceof Player)) entity.tick();
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Sets the block; a new block kind drops the old block entity and creates its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        // The flags are ignored here, so no neighbour updates, block callbacks or client updates
        // follow, unlike Minecraft's setBlock.
        blocks.put(pos.immutable(), state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntities.put(pos.immutable(), entityBlock.newBlockEntity(pos.immutable(), state));
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // This always sets air and ignores isMoving, while Minecraft leaves the block's fluid
        // behind, so a waterlogged block becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        // Every entity is accepted, even twice, while Minecraft refuses one whose UUID is already
        // in the level.
        entities.add(entity);
        return true;
    }

    /** Called by Entity.discard. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The nearest player within the distance; with creativePlayers true, creative players are left out. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            // Spectators are never skipped here, while Minecraft skips them whichever way
            // creativePlayers is set.
            if (creativePlayers && player.isCreative()) continue;
            double dx = player.getX() - x, dy = player.getY() - y, dz = player.getZ() - z;
            double sq = dx * dx + dy * dy + dz * dz;
            if (sq < bestSq) {
                bestSq = sq;
                best = player;
            }
        }
        return best;
    }
}
