// Stand-in for Minecraft's WallBannerBlock: the game is not served here.
package net.minecraft.world.level.block;

public class WallBannerBlock extends Block {
    public WallBannerBlock() {
        super(false);
    }
}
