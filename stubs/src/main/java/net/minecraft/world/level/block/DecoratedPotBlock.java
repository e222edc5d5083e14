// Stand-in for Minecraft's DecoratedPotBlock: the game is not served here.
package net.minecraft.world.level.block;

public class DecoratedPotBlock extends Block {
    public DecoratedPotBlock() {
        super(false);
    }
}
