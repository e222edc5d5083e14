// Stand-in for Minecraft's Registry: the game is not served here.
package net.minecraft.core;

import java.util.stream.Stream;

public interface Registry<T> {
    Stream<Holder.Reference<T>> holders();
}
