// Stand-in for Minecraft's BlockStateProperties: the game is not served here.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /**
     * The game orders the horizontal facings north, east, south, west.
     */
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<ChestType> CHEST_TYPE = new Property<>("type", List.of(ChestType.values()));

    private BlockStateProperties() {}
}
