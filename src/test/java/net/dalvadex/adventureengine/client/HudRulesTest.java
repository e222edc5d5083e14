/*
 * Drives the static HUD state directly with site payloads and checks the flags that the plaque
 * keys read, plus two pure helpers: title-casing a label and rescaling a colour's alpha channel.
 */
package net.dalvadex.adventureengine.client;

import static net.dalvadex.adventureengine.client.AdventureHud.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.network.SiteHudS2CPayload;

/** The rules the plaque keys and paint rest on. */
class HudRulesTest {
    /**
     * Only the site key, zone and state are set; every other text is empty, every flag false and
     * every number zero.
     */
    static SiteHudS2CPayload hud(String key, String zone, String state) {
        return new SiteHudS2CPayload(key, zone, state, "", "", "", "", "", "", "", "", false, false, false, false, 0, 0, 0, 0, 0, 0);
    }

    @Test
    void keysActOnlyOnAShownPlaqueOfASite() {
        // The HUD state is static, so this first check relies on no earlier payload having been
        // applied in this JVM.
        assertFalse(hasActivePlaque() || isOffered() || canLeave());
        applyHud(hud("a", "INTERIOR", "OFFERED"));
        assertTrue(hasActivePlaque() && isOffered() && canLeave());
        assertEquals("a", activeSiteKey());
        applyHud(SiteHudS2CPayload.CLEAR); // fading out
        assertFalse(hasActivePlaque() || isOffered() || canLeave());
        assertEquals("", activeSiteKey());
        applyHud(hud("a", "ACTIVE", "ACCEPTED"));
        assertTrue(canLeave());
        assertFalse(isOffered());
        applyHud(hud("a", "COLD", "COOLDOWN"));
        assertTrue(hasActivePlaque());
        assertFalse(isOffered() || canLeave());
        // An empty site key counts as no site, so even an interior offer enables no key and leaves
        // no creative box.
        applyHud(hud("", "INTERIOR", "OFFERED"));
        assertFalse(hasActivePlaque() || isOffered() || canLeave());
        assertNull(creativeSiteBox());
    }

    @Test
    void titleCaseAndWithAlpha() {
        assertEquals("", AdventureChrome.titleCase(null));
        assertEquals("-", AdventureChrome.titleCase("-"));
        assertEquals(" ", AdventureChrome.titleCase(" "));
        // Underscores and runs of spaces collapse to single spaces between capitalised words, and
        // leading or trailing underscores vanish, as the "_x 40 XP_" case shows.
        assertEquals("Iron Golem Den", AdventureChrome.titleCase("iron_golem  den"));
        assertEquals("X 40 XP", AdventureChrome.titleCase("_x 40 XP_"));
        // The factor scales the existing alpha: 0xE1 is 225, half is 112.5, giving 113 (0x71);
        // factors above 1 or below 0 clamp, so 2 keeps 0xFF and -1 gives 0x00.
        assertEquals(0x7121411C, AdventureChrome.withAlpha(0xE121411C, 0.5F));
        assertEquals(0xFFD4B15A, AdventureChrome.withAlpha(0xFFD4B15A, 2F));
        assertEquals(0x00D4B15A, AdventureChrome.withAlpha(0xFFD4B15A, -1F));
    }
}
