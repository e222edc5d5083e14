/*
 * Runs the plaque and the creative site box end to end through one shared launcher: a pillager
 * outpost is placed, the player stands in it, and the printed HUD text lines are matched after
 * each key press, command and tick.
 */
package net.dalvadex.adventureengine.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.LauncherHarness;

/** Jobs 5 (the plaque, client side) and 6 (creative site box), through the launcher. */
class HudTest {
    /**
     * One harness serves the whole class because the game bus and HUD are static; each test places
     * its site at its own x offset so the boxes never overlap.
     */
    static final LauncherHarness H = new LauncherHarness(0);

    static void site(int x) {
        // Releasing G and forcing survival first undoes what another test may have left, and 40
        // ticks cover two of the default 20-tick discovery intervals.
        H.run("release g", "gamemode survival",
                "structure minecraft:pillager_outpost " + x + " 63 0 " + (x + 31) + " 80 31", "tp " + (x + 16) + " 64 16", "tick 40");
    }

    static void shows(String out, String... texts) {
        // Whole lines are compared, so a short text such as "COLD" cannot match inside a longer
        // line.
        for (String text : texts) assertTrue(out.lines().anyMatch(("  text: " + text)::equals), text + " in\n" + out);
    }

    @Test
    void plaqueShowsTheSiteExpandsWhileGIsHeldAndRecapsAnAbandon() {
        site(0);
        String compact = H.run("hud");
        shows(compact, "Adventure Site", "Adventurer contract on offer", "ADVENTURE", "Adventurer",
                "Pillager Outpost", "Inside the site · 24:59", "[Y] Accept", "[H] Leave", "Hold [G] for details");
        assertFalse(compact.contains("PRIMARY"));
        shows(H.run("hold g", "hud"), "PRIMARY", "Reach", "SIDE", "THREAT", "Reach The Glowing Mark",
                "PURSE", "40 XP + Loot", "TIME", "24:59");

        // Y accepts, H abandons: the failure recap with its sound, then a cold plaque that G cannot open.
        shows(H.run("press y", "tick 2", "hud"), "CONTRACT", "Goal: Reach", "Contract running · 40:00", "[H] Abandon");
        String cold = H.run("press h", "tick 25", "hud");
        shows(cold, "CONTRACT FAILED", "The site still stands  ·  The trail goes cold", "COLD", "Site gone cold · 23h 59m");
        assertTrue(cold.contains("  sound: minecraft:ui.toast.out"), cold);
        assertFalse(cold.contains("PRIMARY") || cold.contains("Hold [G]"), cold);
    }

    @Test
    void creativePlayerSeesTheSiteBoxInTheZoneColourSurvivalDoesNot() {
        site(100);
        String creative = H.run("gamemode creative", "hud");
        // The box reaches one block past the structure's far corner (31 to 32, 80 to 81, 131 to
        // 132) so it encloses the last blocks, and the colour is the zone's channels scaled to
        // 0..1 as the renderer does.
        assertTrue(creative.contains("  box: 100 63 0 to 132 81 32 colour 0.88 0.69 0.35"), creative);
        assertFalse(H.run("gamemode survival", "hud").contains("box:"));
    }
}
