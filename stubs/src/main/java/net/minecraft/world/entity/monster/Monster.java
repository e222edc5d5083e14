// Stand-in for Minecraft's Monster: the game is not served here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Every hostile mob of the stand-in; it hits for 3. */
public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        addAttribute(Attributes.ATTACK_DAMAGE, 3);
    }
}
