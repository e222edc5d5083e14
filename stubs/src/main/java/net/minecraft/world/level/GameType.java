// Stand-in for Minecraft's GameType: the game is not served here.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
