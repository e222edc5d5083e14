/*
 * Lists the config screen of a fresh launcher, checks each common spec key with its default, then
 * turns opportunities off and back on to show the change reaches site discovery without a restart.
 */
package net.dalvadex.adventureengine.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.LauncherHarness;

/** Job 19: the config screen from the common spec; a value changed there takes effect. */
class ConfigScreenTest {
    @Test
    void screenListsTheSpecAndTurningOpportunitiesOffStopsDiscovery() {
        LauncherHarness h = new LauncherHarness(0);
        String screen = h.run("config");
        for (String row : new String[] {"modules.opportunities = true", "modules.quests = true",
                "timers.declineHours = 24", "timers.offerMinutes = 25", "timers.pauseAcceptedWhenOffline = true",
                "antiFarm.capsuleRadius = 7", "antiFarm.minSpawnDistance = 16", "antiFarm.acceptEdgeBand = 6",
                "discovery.intervalTicks = 20"}) {
            assertTrue(screen.contains("  COMMON " + row + " (default"), row + " in\n" + screen);
        }
        h.run("config modules.opportunities false");
        // With the module off the player waits 40 ticks inside a placed outpost, yet no DISCOVERED
        // event fires and the site command finds nothing.
        String off = h.run("structure minecraft:pillager_outpost 0 63 0 31 80 31", "tp 16 64 16", "tick 40", "/adventure site");
        assertFalse(off.contains("DISCOVERED"), off);
        assertTrue(off.contains("[failure] No adventure site here"), off);
        h.run("config modules.opportunities true");
        // Re-enabling alone is enough: the player is still inside, so the next ticks discover the
        // same site.
        assertTrue(h.run("tick 40").contains("event: DISCOVERED"));
    }
}
