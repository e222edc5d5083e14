// Stand-in for Minecraft's Block: the game is not served here.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A block kind: solid or not, air or not, with its properties. */
public class Block {
    public static final int UPDATE_ALL = 3;

    private final boolean solid;
    private final BlockState defaultState;

    public Block(boolean solid, List<Property<?>> properties) {
        this.solid = solid;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        // Every property starts at its first listed value, whereas the game's blocks may register
        // another default state, which this stub cannot.
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().getFirst());
        this.defaultState = new BlockState(this, values);
    }

    public Block(boolean solid) {
        this(solid, List.of());
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isSolid() { return solid; }

    public boolean isAir() { return this == Blocks.AIR; }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
