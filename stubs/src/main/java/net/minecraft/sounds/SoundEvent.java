// Stand-in for Minecraft's SoundEvent: the game is not served here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound named by its id; what plays for it is the client's sound manager's business. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
