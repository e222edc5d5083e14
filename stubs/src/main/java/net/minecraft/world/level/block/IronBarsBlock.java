// Stand-in for Minecraft's IronBarsBlock: the game is not served here.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock() {
        super(false);
    }
}
