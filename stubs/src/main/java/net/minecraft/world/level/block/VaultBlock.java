// Stand-in for Minecraft's VaultBlock: the game is not served here.
package net.minecraft.world.level.block;

public class VaultBlock extends Block {
    public VaultBlock() {
        super(true);
    }
}
