// Stand-in for Minecraft's Player: the game is not served here.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** A player: inventory, experience and game mode. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() { return inventory; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Throws the stack on the ground at the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    /** Adds points, levelling up as the game does (7 + 2L below 15, 37 + 5(L-15) below 30, then 112 + 9(L-30)). */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1F) {
            experienceProgress = (experienceProgress - 1F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
}
