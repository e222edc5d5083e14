// Stand-in for Minecraft's SoundInstance: the game is not served here.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** One playing of a sound. */
public interface SoundInstance {
    ResourceLocation getLocation();
}
