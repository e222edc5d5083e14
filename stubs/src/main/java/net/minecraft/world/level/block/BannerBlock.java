// Stand-in for Minecraft's BannerBlock: the game is not served here.
package net.minecraft.world.level.block;

public class BannerBlock extends Block {
    public BannerBlock() {
        super(false);
    }
}
