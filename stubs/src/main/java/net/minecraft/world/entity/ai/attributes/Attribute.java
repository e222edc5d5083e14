// Stand-in for Minecraft's Attribute: the game is not served here.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId) {
}
