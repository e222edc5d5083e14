// Stand-in for Minecraft's CauldronBlock: the game is not served here.
package net.minecraft.world.level.block;

/** Every cauldron kind (empty, water, lava) in the stand-in. */
public class CauldronBlock extends AbstractCauldronBlock {
}
