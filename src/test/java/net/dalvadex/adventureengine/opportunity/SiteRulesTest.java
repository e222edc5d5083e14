/*
 * Checks site rules directly rather than through play: the zone for each state and position, the
 * order in which WorldSitesData picks among covering sites, the assembler's rolls and fallbacks,
 * and the messages OpportunityService.accept gives when it refuses. boot writes a find_hi template
 * with items only from rank order 5, a "rules" poll that mixes it with kill_leader, a "same" poll
 * holding only clear, and two targets that use those polls with a rank poll named none. Records
 * are built bare with rec() over 32-wide boxes from box().
 */
package net.dalvadex.adventureengine.opportunity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.dalvadex.adventureengine.LauncherHarness;
import net.dalvadex.adventureengine.config.EngineConfig;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under the site jobs: zones, overlap ranking, the assembler's rolls and accept's refusals. */
class SiteRulesTest {
    static LauncherHarness h;

    @BeforeAll
    static void boot() throws Exception {
        h = new LauncherHarness(0);
        // "find_hi" has items only from rank order 5; "rules" and "same" name no rank poll that exists.
        write("quest_templates/find_hi", "{'objective':{'type':'find_item','item_bands':{'5':['minecraft:compass']}}}");
        write("polls/quest/rules", "{'entries':[{'template':'adventure_engine:find_hi','weight':100},"
                + "{'template':'adventure_engine:kill_leader','role':'primary'}]}");
        write("polls/quest/same", "{'entries':[{'template':'adventure_engine:clear'}]}");
        for (String poll : List.of("rules", "same")) {
            write("targets/" + poll, "{'target':{'structures':['test:" + poll + "']},'polls':{'rank':'adventure_engine:none',"
                    + "'quest':'adventure_engine:" + poll + "','reward':'adventure_engine:default'}}");
        }
        h.run("/adventure reload");
    }

    static void write(String name, String json) throws Exception {
        Path file = h.gameDir.resolve("config/adventure_engine/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json.replace('\'', '"'));
    }

    static ResourceLocation id(String path) {
        // A bare path gets the adventure_engine namespace, while an id that already has a
        // namespace, such as "test:rules", is kept as it is.
        return ResourceLocation.parse(path.contains(":") ? path : "adventure_engine:" + path);
    }

    static BoundingBox box(int x) {
        // The box spans x..x+31, y 63..80 and z 0..31, the same box SiteJobsTest places.
        return new BoundingBox(x, 63, 0, x + 31, 80, 31);
    }

    static SiteRecord rec(SiteRecord.State state, int x) {
        SiteRecord site = new SiteRecord();
        site.key = state + "@" + x;
        site.state = state;
        site.box = box(x);
        return site;
    }

    static SiteRecord assemble(String target, BoundingBox box) {
        return OpportunityAssembler.assemble(h.launcher.player(), h.launcher.level(), ContentIndex.target(id(target)),
                id("test:" + target), false, box, false, "", 0, null, null, null);
    }

    static SiteZone zone(SiteRecord site, int x, int y) {
        // z is fixed at 16, the middle of every box's depth, so only x and y vary.
        return SiteZone.of(site, new BlockPos(x, y, 16));
    }

    @Test
    void zonesByStateAndEdgeBand() {
        SiteRecord offered = rec(SiteRecord.State.OFFERED, 0);
        // For an OFFERED box over x 0..31, x 7 and above is INTERIOR, -2..6 is APPROACH, -16..-3
        // is VICINITY and -17 is NONE; vertically, y 96 (16 above the top at 80) is still VICINITY
        // and 97 is NONE.
        assertEquals(List.of(SiteZone.INTERIOR, SiteZone.INTERIOR, SiteZone.APPROACH, SiteZone.APPROACH,
                        SiteZone.VICINITY, SiteZone.VICINITY, SiteZone.NONE, SiteZone.VICINITY, SiteZone.NONE),
                List.of(zone(offered, 16, 65), zone(offered, 7, 65), zone(offered, 6, 65), zone(offered, -2, 65),
                        zone(offered, -3, 65), zone(offered, -16, 65), zone(offered, -17, 65),
                        zone(offered, 16, 96), zone(offered, 16, 97)));
        SiteRecord accepted = rec(SiteRecord.State.ACCEPTED, 0);
        // ACCEPTED is ACTIVE both inside the box and out to 48 blocks past it, and NONE from 49
        // blocks.
        assertEquals(List.of(SiteZone.ACTIVE, SiteZone.ACTIVE, SiteZone.NONE),
                List.of(zone(accepted, 6, 65), zone(accepted, -48, 65), zone(accepted, -49, 65)));
        SiteRecord cold = rec(SiteRecord.State.COOLDOWN, 0);
        // COOLDOWN is COLD both inside the box and out to 16 blocks, and NONE beyond that.
        assertEquals(List.of(SiteZone.COLD, SiteZone.COLD, SiteZone.NONE),
                List.of(zone(cold, 6, 65), zone(cold, -16, 65), zone(cold, -17, 65)));

        // A site no wider than twice the band accepts everywhere; band 0 drops the band.
        assertTrue(SiteGeometry.inAcceptZone(new BoundingBox(0, 63, 0, 11, 80, 11), new BlockPos(6, 65, 6)));
        // The band is a shared config value, so the finally block puts back the default of 6 for
        // the other tests.
        EngineConfig.ACCEPT_EDGE_BAND.set(0);
        try {
            assertTrue(SiteGeometry.inAcceptZone(box(0), new BlockPos(16, 65, 16)));
            assertFalse(SiteGeometry.inAcceptZone(box(0), new BlockPos(-3, 65, 16)));
        } finally {
            EngineConfig.ACCEPT_EDGE_BAND.set(6);
        }
    }

    @Test
    void coveringRanksStateOverZone() {
        BlockPos p = new BlockPos(1, 65, 16);
        SiteRecord approach = rec(SiteRecord.State.OFFERED, 0), cold = rec(SiteRecord.State.COOLDOWN, 0),
                vicinity = rec(SiteRecord.State.OFFERED, -41), active = rec(SiteRecord.State.ACCEPTED, 40);
        WorldSitesData data = new WorldSitesData();
        data.put(cold);
        data.put(vicinity);
        assertSame(vicinity, data.covering(p, 16)); // OFFERED in its vicinity beats COOLDOWN at COLD
        data.put(approach);
        assertSame(approach, data.covering(p, 16)); // same state: APPROACH beats VICINITY
        data.put(active);
        // The second argument limits how far outside a box a site may be: at 48 the ACCEPTED box
        // 39 blocks off qualifies and ranks first.
        assertSame(active, data.covering(p, 48));
        assertSame(approach, data.covering(p, 16)); // the ACCEPTED box is 39 blocks off
        WorldSitesData lone = new WorldSitesData();
        lone.put(approach);
        BlockPos far = new BlockPos(-30, 65, 16);
        // x -30 is 30 blocks outside the box, within the search distance of 48 but beyond the 16
        // blocks where an OFFERED site still has a zone.
        assertSame(approach, lone.covering(far, 48));
        assertNull(lone.bestForHud(far)); // the top site has no zone there
    }

    @Test
    void assemblerRollsAndFallbacks() {
        h.run("tp 16 65 16");
        // Two assemblies with the same inputs give identical rolls, so the rolls depend on the
        // inputs rather than on a fresh random value.
        SiteRecord a = assemble("pillager_outpost", box(0)), b = assemble("pillager_outpost", box(0));
        assertEquals(Arrays.asList(a.key, a.rankId, a.primaryQuest, a.sideQuest, a.rewardLoot, a.rewardXp, a.findItem,
                        a.chestAnchor, a.leaderAnchors),
                Arrays.asList(b.key, b.rankId, b.primaryQuest, b.sideQuest, b.rewardLoot, b.rewardXp, b.findItem,
                        b.chestAnchor, b.leaderAnchors));
        // The eight boxes at steps of 40 do not overlap, so the fallbacks are checked for several
        // different rolls.
        for (int x = 0; x < 320; x += 40) {
            SiteRecord rules = assemble("rules", box(x)), same = assemble("same", box(x));
            assertEquals(id("scout"), rules.rankId); // no rank poll: the lowest rank
            assertEquals(id("kill_leader"), rules.primaryQuest); // find_hi has nothing at scout
            assertEquals(id("clear"), same.primaryQuest);
            assertNull(same.sideQuest); // a side equal to the primary is no side
        }
    }

    @Test
    void acceptRefusals() {
        h.run("tp 5016 65 16");
        var player = h.launcher.player();
        // The player stands inside the box at 5000; each refusal below is reached by changing one
        // field at a time.
        SiteRecord site = rec(SiteRecord.State.COOLDOWN, 5000);
        assertEquals("This site has no open offer", OpportunityService.accept(player, site).getString());
        site.state = SiteRecord.State.OFFERED;
        // At 5100 the box lies 53 blocks from the player, so the distance check refuses; eventSite
        // only changes the wording.
        site.box = box(5100);
        assertEquals("Step inside the site to accept", OpportunityService.accept(player, site).getString());
        site.eventSite = true;
        assertEquals("Get closer to the skirmish to accept", OpportunityService.accept(player, site).getString());
        site.box = box(5000);
        site.targetId = id("gone");
        site.rankId = id("scout");
        assertEquals("This site's content is no longer loaded", OpportunityService.accept(player, site).getString());

        // kill_leader needs a mob, and a box with no floor inside has no anchor.
        SiteRecord trap = assemble("rules", new BoundingBox(5000, 64, 0, 5031, 80, 31));
        assertEquals(List.of(), trap.leaderAnchors);
        assertEquals("It was a trap: the site has gone cold", OpportunityService.accept(player, trap).getString());
        assertEquals(SiteRecord.State.COOLDOWN, trap.state);
    }
}
