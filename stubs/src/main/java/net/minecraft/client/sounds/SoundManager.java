// Stand-in for Minecraft's SoundManager: the game is not served here.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** No audio here: each sound played is recorded for the launcher to report. */
public final class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Stand-in: the sounds played since the last call, oldest first; the record is cleared. */
    public List<SoundInstance> takePlayed() {
        List<SoundInstance> out = List.copyOf(played);
        played.clear();
        return out;
    }
}
