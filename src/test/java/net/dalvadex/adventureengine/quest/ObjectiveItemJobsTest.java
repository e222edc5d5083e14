/*
 * Plays the open, find_item and reclaim_item objectives and the side slot end to end through one
 * shared Sites launcher, checking the text each harness command returns and the saved site record.
 * Every test builds its outpost at its own x (0 to 3400), so the 32-wide sites never overlap in
 * the launcher that the static Sites keeps for the whole class. Each case pins the quest poll and
 * accepts through Sites.accept, then drives the player and asserts on HUD lines, completion events
 * and site state.
 */
package net.dalvadex.adventureengine.quest;

import static net.dalvadex.adventureengine.quest.Sites.key;
import static net.dalvadex.adventureengine.quest.Sites.q;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.minecraft.core.BlockPos;

/** The container and item objectives and the side slot, played from the launcher. */
class ObjectiveItemJobsTest {
    /**
     * Shared by every test in the class, so each test has to place its site at its own x.
     */
    static final Sites s = new Sites();
    /**
     * Ends with a comma so that side(...) can be appended, giving a two-entry poll: a kill_leader
     * primary and one side quest.
     */
    static final String LEADER = "{\"template\":\"adventure_engine:kill_leader\",\"role\":\"primary\"},";

    static String side(String template) {
        return "{\"template\":\"adventure_engine:" + template + "\",\"role\":\"side\"}";
    }

    @Test
    void openCountsEachContainerOnce() {
        // The override sets the goal to three containers.
        s.put("quest_templates/open", "{\"objective\":{\"type\":\"open\",\"count\":3}}");
        s.accept(0, q("open"), "setblock 5 64 5 minecraft:chest[facing=north,type=left]",
                "setblock 6 64 5 minecraft:chest[facing=north,type=right]", "setblock 8 64 8 minecraft:barrel",
                "summon minecraft:chest_minecart 10 64 10");
        // The two chest halves and the repeated use of 5 64 5 make one container, and breaking the
        // barrel is expected to count as the second, so the HUD should read 2 of 3, which is 66.7%
        // shown as 67%.
        String mid = s.h.run("use 5 64 5", "use 6 64 5", "use 5 64 5", "break 8 64 8", "tick 25", "hud");
        assertTrue(mid.contains("Goal: Open 2/3") && mid.contains("WHITE 67%"), mid);
        // The chest minecart is the third container, which reaches 3 of 3.
        assertTrue(s.h.run("interact chest_minecart").contains("COMPLETED " + key(0)));
    }

    @Test
    void findItemCacheIsInTheNearestChestOrDroppedGlowing() {
        // Accept leaves the player at 216, 64, 16, and the chest at 205, 64, 5 is the closer one
        // (squared horizontal distance 242 against 288 for 228, 64, 28), so it is the one expected
        // to hold the cache.
        s.accept(200, q("find_item"), "setblock 205 64 5 minecraft:chest", "setblock 228 64 28 minecraft:chest");
        String took = s.h.run("take 205 64 5", "tick 20");
        assertTrue(took.contains("StolenMark") && took.contains("COMPLETED " + key(200)), took);
        // This site has no chest, so the cache is expected to show up as a glowing dropped item
        // instead.
        s.accept(400, q("find_item"));
        String dropped = s.h.run("entities");
        assertTrue(dropped.contains("StolenMark") && dropped.contains("glowing"), dropped);
        assertTrue(s.h.run("tp 418 64 16", "pickup", "tick 20").contains("COMPLETED " + key(400)));
    }

    @Test
    void reclaimerTakesBackTheCacheOfTheAvengedFind() {
        // Revenge chance 1.0 makes a revenge quest certain once the one-hour repeat has passed.
        s.put("targets/pillager_outpost", "{\"target\":{\"structures\":[\"minecraft:pillager_outpost\"]},"
                + "\"polls\":{\"rank\":\"adventure_engine:default\",\"quest\":\"adventure_engine:default\","
                + "\"reward\":\"adventure_engine:default\",\"revenge\":\"adventure_engine:default\"},"
                + "\"revenge\":{\"chance\":1.0},\"repeat\":{\"hours\":1}}");
        // find_item has the revenge cause reclaim (see ObjectiveRulesTest), so this entry is the
        // one drawn.
        s.put("polls/revenge/default", "{\"entries\":[{\"cause\":\"reclaim\",\"template\":\"adventure_engine:reclaim_item\"}]}");
        s.accept(600, q("find_item"), "setblock 605 64 5 minecraft:chest");
        // 72000 ticks is one hour at 20 ticks a second, so this wait passes the repeat window set
        // above.
        s.h.run("take 605 64 5", "tick 72040");
        assertTrue(s.h.run("/adventure site accept").contains("ACCEPTED " + key(600)));
        // the held cache is not a find for the grudge: the bar follows the reclaimer's health
        assertTrue(s.h.run("tick 20", "hud").contains("RED 0%"));
        String out = s.h.run("interact reclaimer sneak", "inv", "tick 5", "hud");
        assertTrue(out.contains("(handled)") && !out.contains("StolenMark") && out.contains("GRUDGE SETTLED")
                && out.contains("event: COMPLETED " + key(600)), out);
        // Once the grudge is settled, the site record is left in COOLDOWN.
        assertEquals(SiteRecord.State.COOLDOWN, s.site(600).state);
    }

    /** Sites whose seeded coin flip draws a side quest. */
    @Test
    void sideQuestsCompleteOnTheirOwn() {
        s.accept(1800, LEADER + side("reach"));
        BlockPos m = s.at("mark");
        // Stands one block from the mark along z; Reach Done shows that the side quest finished
        // while the leader is still alive.
        String hud = s.h.run("tp " + m.getX() + " 64 " + (m.getZ() + 1), "tick 25", "hold g", "hud", "release g");
        assertTrue(hud.contains("Reach Done"), hud);
        s.accept(3400, LEADER + side("protect"));
        // Only the primary is acted on here, yet the protect side is expected to be marked done
        // once the leader dies.
        s.h.run("kill leader");
        assertTrue(s.site(3400).sideDone);
    }
}
