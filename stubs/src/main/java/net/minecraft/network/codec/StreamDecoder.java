// Stand-in for Minecraft's StreamDecoder: the game is not served here.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
