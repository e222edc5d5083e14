/*
 * Plays the hold, clear, kill_leader, reach, break, rescue, protect and sacrifice objectives
 * through the shared Sites launcher, each on its own outpost at x 0 to 2000 so that the sites
 * never overlap. Sites.accept pins a single template in the quest poll, places the site and
 * accepts it. Harness commands then move, kill, break or throw, and the returned text is checked
 * for HUD progress and for COMPLETED or FAILED events keyed by the site.
 */
package net.dalvadex.adventureengine.quest;

import static net.dalvadex.adventureengine.quest.Sites.key;
import static net.dalvadex.adventureengine.quest.Sites.q;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** The fighting and place objectives, pinned through the overlay quest poll and played from the launcher. */
class ObjectiveJobsTest {
    /**
     * One launcher serves the whole class, so each test picks its own site x.
     */
    static final Sites s = new Sites();

    @Test
    void holdCountsSecondsInsideTheBoxWithWaves() {
        s.accept(0, q("hold"));
        // z 60 lies outside the box's z range of 0..31, so the 100 ticks spent there add no
        // progress.
        s.h.run("tp 16 64 60", "tick 100", "tp 16 64 16");
        assertEquals(0, s.site(0).questProgress);
        // 305 ticks inside is 15 whole seconds at 20 ticks a second, which is half of the 30 the
        // HUD shows as the goal, hence 50%.
        String mid = s.h.run("tick 305", "entities", "hud");
        assertTrue(mid.contains("Goal: Hold 15/30") && mid.contains("WHITE 50%"), mid);
        // Counts the [wave] markers in the entity listing; two waves are expected by the 15-second
        // mark.
        assertEquals(2, mid.split("\\[wave]").length - 1, mid);
        // Another 300 ticks brings the time inside the box to 30 seconds.
        String end = s.h.run("tick 300", "hud");
        assertTrue(end.contains("COMPLETED " + key(0)) && end.contains("Contract completed"), end);
    }

    @Test
    void clearCountsSpawnedGuardsAndMatchingEnemiesInTheBox() {
        s.accept(200, q("clear"));
        // fails until QuestEvents.onDeath looks up the site of an untagged victim
        String mid = s.h.run("kill clear", "kill clear", "summon minecraft:zombie 215 64 15", "kill zombie",
                "tick 25", "hud");
        // Two spawned guards plus the zombie summoned inside the box at 215, 64, 15 give 3 of 4,
        // which is 75%.
        assertTrue(mid.contains("Goal: Clear 3/4") && mid.contains("WHITE 75%"), mid);
        // The fourth kill completes the goal.
        assertTrue(s.h.run("kill clear").contains("COMPLETED " + key(200)));
    }

    @Test
    void killingTheLeaderCompletes() {
        s.accept(400, q("kill_leader"));
        assertTrue(s.h.run("kill leader").contains("COMPLETED " + key(400)));
    }

    @Test
    void reachingTheGlowingMarkCompletes() {
        s.accept(600, q("reach"));
        BlockPos m = s.at("mark");
        // A point three blocks off the mark is too far; one block off, checked next, is close
        // enough.
        assertFalse(s.h.run("tp " + (m.getX() + 3) + " 64 " + m.getZ(), "tick 20").contains("COMPLETED"));
        assertTrue(s.h.run("tp " + (m.getX() + 1) + " 64 " + m.getZ(), "tick 20").contains("COMPLETED " + key(600)));
    }

    @Test
    void breakingTheBannerOrThePlantedLodestoneCompletes() {
        // The banner is placed inside the box at 810, 64, 10.
        s.accept(800, q("break"), "setblock 810 64 10 minecraft:white_wall_banner");
        assertTrue(s.h.run("break 810 64 10").contains("COMPLETED " + key(800)));
        // With no banner in this site, the target is expected to be a lodestone planted one block
        // below the mark.
        s.accept(1000, q("break"));
        BlockPos focus = s.at("mark").below();
        assertTrue(s.is(focus, Blocks.LODESTONE));
        assertTrue(s.h.run("break " + focus.getX() + " " + focus.getY() + " " + focus.getZ())
                .contains("COMPLETED " + key(1000)));
    }

    @Test
    void rescueCompletesOutsideTheBoxAndFailsOnTheCaptivesDeath() {
        s.accept(1200, q("rescue"));
        BlockPos c = s.at("rescue");
        // The captive is caged, with bars two blocks above it and at a diagonal neighbour.
        assertTrue(s.is(c.above(2), Blocks.IRON_BARS) && s.is(c.offset(1, 0, 1), Blocks.IRON_BARS));
        // x 1236 lies past the box's last x of 1231, so moving the captive there counts as a
        // rescue.
        assertTrue(s.h.run("move rescue 1236 64 16", "tick 20").contains("COMPLETED " + key(1200)));
        // fails until QuestRuntime.restorePlanted also removes bars outside the snapshot box
        BlockPos.betweenClosedStream(c.offset(-1, 0, -1), c.offset(1, 2, 1))
                .forEach(p -> assertFalse(s.is(p, Blocks.IRON_BARS), p::toString));
        s.accept(1400, q("rescue"));
        // On a fresh site, killing the captive fails the quest instead.
        assertTrue(s.h.run("kill rescue").contains("FAILED " + key(1400)));
    }

    @Test
    void protectCompletesAfterTheHoldSecondsAndFailsOnTheWardsDeath() {
        s.accept(1600, q("protect"));
        // 580 ticks is 29 seconds, one second short; the next 20 ticks reach 30 seconds and
        // complete the quest.
        assertFalse(s.h.run("tick 580").contains("COMPLETED"));
        assertTrue(s.h.run("tick 20").contains("COMPLETED " + key(1600)));
        s.accept(1800, q("protect"));
        assertTrue(s.h.run("kill ward").contains("FAILED " + key(1800)));
    }

    @Test
    void sacrificeTakesOneListedItemFromTheCauldron() {
        s.accept(2000, q("sacrifice"), "setblock 2005 64 5 minecraft:cauldron");
        // At the pinned scout rank, gold is not taken as the offering, so nothing completes.
        assertFalse(s.h.run("throw minecraft:gold_ingot 2005 64 5", "tick 20").contains("COMPLETED"));
        assertTrue(s.h.run("throw minecraft:bone 2005 64 5", "tick 20").contains("COMPLETED " + key(2000)));
        String left = s.h.run("entities");
        // The bone is consumed while the gold ingot stays as a dropped entity, so only the
        // matching item is taken.
        assertTrue(left.contains("gold_ingot") && !left.contains("bone"), left);
    }
}
