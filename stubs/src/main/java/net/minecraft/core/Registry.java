// Stand-in for Minecraft's Registry: the game is not served here.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The value under the id; a defaulted registry gives its default for an unknown id. */
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Stream<Holder.Reference<T>> holders();
}
