// Stand-in for Minecraft's BlockGetter: the game is not served here.
package net.minecraft.world.level;

/** What blocks can be read from; Level is the one here. */
public interface BlockGetter {
}
