// Stand-in for Minecraft's PathfinderMob: the game is not served here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** The friendly and neutral mobs of the stand-in (villager, pig). */
public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
