// Stand-in for Minecraft's Enemy: the game is not served here.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
