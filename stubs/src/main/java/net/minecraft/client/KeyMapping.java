// Stand-in for Minecraft's KeyMapping: the game is not served here.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

/** A named key binding: a queue of clicks and a held state, fed by the static key handlers. */
public final class KeyMapping {
    /** Every mapping by its bound key; a mapping joins when it is made, as in the game. */
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private int clickCount;
    private boolean down;

    /** The name and category only label the key on the controls screen, which is not served here. */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode,
            String category) {
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        synchronized (BY_KEY) {
            BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    /** A key went down once: one click queued on each mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : bound(key)) mapping.clickCount++;
    }

    /** A key is held (true) or let go (false). */
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : bound(key)) mapping.down = held;
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (BY_KEY) {
            return List.copyOf(BY_KEY.getOrDefault(key, List.of()));
        }
    }

    /** Takes one queued click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Held, and its context (e.g. in game, no screen open) applies. */
    public boolean isDown() {
        return down && context.isActive();
    }

    /** The bound key as shown to the player, e.g. "G". */
    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
