// Stand-in for Minecraft's HolderLookup: the game is not served here.
package net.minecraft.core;

public interface HolderLookup {
    /** Access to the registries while saving and loading data. */
    interface Provider {
    }
}
