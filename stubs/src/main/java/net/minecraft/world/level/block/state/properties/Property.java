// Stand-in for Minecraft's Property: the game is not served here.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with its possible values, the first being the default. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }

    /** The value whose lower-case name is given, or null. */
    public T parse(String text) {
        for (T value : values) {
            if (value.toString().toLowerCase(java.util.Locale.ROOT).equals(text)) return value;
        }
        return null;
    }
}
