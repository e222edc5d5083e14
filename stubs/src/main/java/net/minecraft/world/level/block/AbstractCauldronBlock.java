// Stand-in for Minecraft's AbstractCauldronBlock: the game is not served here.
package net.minecraft.world.level.block;

public abstract class AbstractCauldronBlock extends Block {
    protected AbstractCauldronBlock() {
        super(false);
    }
}
