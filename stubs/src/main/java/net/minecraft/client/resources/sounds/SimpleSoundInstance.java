// Stand-in for Minecraft's SimpleSoundInstance: the game is not served here.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A sound played once at a fixed pitch. */
public final class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;

    private SimpleSoundInstance(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /** A user-interface sound, not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.getLocation(), pitch);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location + " (pitch " + pitch + ")";
    }
}
