/*
 * Boots one launcher with standard error captured, then checks what the boot reported: the content
 * counts, the key bindings and HUD layer order, the replies of two commands, and that the HOW_TO
 * guide is written when absent but left alone once it exists.
 */
package net.dalvadex.adventureengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.data.ConfigOverlay;

/** Job 1: the host loads the mod, client side included. */
class BootTest {
    @Test
    void bootWritesHowToLoadsContentAndRegistersCommandsKeysAndHud() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped only around the constructor and restored in finally, so a
        // failing boot still leaves later output going to the usual stream.
        System.setErr(new PrintStream(log, true));
        LauncherHarness h;
        try {
            h = new LauncherHarness(0);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Adventure content loaded: 5 ranks, 4 targets, 11 quests"), log.toString());
        assertTrue(h.boot.contains("keys: G Y H; gui layers: [minecraft:hotbar, minecraft:boss_overlay, "
                + "adventure_engine:site_hud, minecraft:chat]"), h.boot);
        assertTrue(h.run("/adventure site").contains("[failure] No adventure site here"));
        assertTrue(h.run("/adventure reload").contains("Reloaded config overlay for adventure_engine"));

        Path howTo = h.gameDir.resolve("config/adventure_engine/HOW_TO.txt");
        assertTrue(Files.readString(howTo).contains("polls/quest/<id>.json"));
        // Overwriting the guide and bootstrapping again checks that an existing HOW_TO.txt keeps
        // the user's text instead of being rewritten.
        Files.writeString(howTo, "mine");
        ConfigOverlay.bootstrap();
        assertEquals("mine", Files.readString(howTo));
    }
}
