// Stand-in for Minecraft's BlockState: the game is not served here.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with values for its properties. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean isAir() { return block.isAir(); }

    /** Only full solid blocks carry weight on their faces. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Same answer for every face from the solid flag alone; Minecraft checks the block's shape
        // against that face.
        return block.isSolid();
    }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property.getName() + " on " + block);
        return property.getPossibleValues().get(property.getPossibleValues().indexOf(value));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.getName());
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        // Any value is accepted here, while Minecraft rejects one its property does not list.
        next.put(property, value);
        return new BlockState(block, next);
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
