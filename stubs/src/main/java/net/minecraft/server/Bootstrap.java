// Stand-in for Minecraft's Bootstrap: the game is not served here.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Fills the vanilla registries once, before anything reads them. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.defaultBlockState();
        Items.AIR.asItem();
        EntityType.PIG.getDescriptionId();
    }
}
