// Stand-in for Minecraft's MobSpawnType: the game is not served here.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
