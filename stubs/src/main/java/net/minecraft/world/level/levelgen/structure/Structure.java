// Stand-in for Minecraft's Structure: the game is not served here.
package net.minecraft.world.level.levelgen.structure;

/** A structure kind; the launcher registers one per id it places, with its tags. */
public class Structure {
}
