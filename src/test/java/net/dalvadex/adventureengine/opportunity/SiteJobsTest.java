/*
 * Drives site discovery, HUD zone sync, inspection, accepting, leaving and timers through launcher
 * commands, and checks the text output and the payloads sent to the client. One harness is shared
 * by every test. boot pins the quest and rank polls, adds a quick target with one-minute timers,
 * and wraps the NetworkClient handlers so every HUD payload and every notice or recap headline is
 * recorded before being passed on. Each test places its structures at its own x so sites do not
 * overlap. Helpers build a site key from the structure id and box, and find the entities tagged
 * with a key.
 */
package net.dalvadex.adventureengine.opportunity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dalvadex.adventureengine.LauncherHarness;
import net.dalvadex.adventureengine.network.NetworkClient;
import net.dalvadex.adventureengine.network.SiteHudS2CPayload;
import net.dalvadex.adventureengine.registry.ModComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Loopback;

/** Jobs 4, 5 (zone sync), 7, 8, 9, 10 and 18 through the launcher; each test on its own x. */
class SiteJobsTest {
    /**
     * QUICK is a structure id that only the quick target matches, so its one-minute timers apply
     * only to sites placed with it.
     */
    static final String OUT = "minecraft:pillager_outpost", QUICK = "test:quick";
    static LauncherHarness h;
    /**
     * These lists are shared across tests and filled by the wrapped handlers, so a test clears
     * them before the step it checks.
     */
    static final List<SiteHudS2CPayload> huds = new ArrayList<>();
    static final List<String> notices = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        h = new LauncherHarness(0);
        // Pinned rolls: kill_leader primary, find_item side, one rank (adventurer: 40 min, 2 escorts).
        write("polls/quest/default", "{'entries':[{'template':'adventure_engine:kill_leader','role':'primary'},"
                + "{'template':'adventure_engine:find_item','role':'side'}]}");
        write("polls/rank/default", "{'entries':[{'rank':'adventure_engine:adventurer'}]}");
        // The quick target's offer lapses after 1 minute (1200 ticks), and an accepted adventurer
        // contract also expires after 1 minute.
        write("targets/quick", "{'target':{'structures':['test:quick']},'polls':{'rank':'adventure_engine:default',"
                + "'quest':'adventure_engine:default','reward':'adventure_engine:default'},'expiration':"
                + "{'offer_minutes':1,'accepted_minutes_by_rank':{'adventure_engine:adventurer':1}}}");
        h.run("/adventure reload");
        var hud = NetworkClient.siteHud;
        // The previous handler is captured first so the wrapper can still forward each payload to
        // it.
        NetworkClient.siteHud = p -> { huds.add(p); hud.accept(p); };
        var notice = NetworkClient.screenNotice;
        NetworkClient.screenNotice = p -> { notices.add(p.titleKey()); notice.accept(p); };
        var recap = NetworkClient.openAftermath;
        NetworkClient.openAftermath = p -> { notices.add(p.headline()); recap.accept(p); };
    }

    static void write(String name, String json) throws Exception {
        Path file = h.gameDir.resolve("config/adventure_engine/" + name + ".json");
        Files.createDirectories(file.getParent());
        // The JSON is written with single quotes to avoid escaping and converted to double quotes
        // on write.
        Files.writeString(file, json.replace('\'', '"'));
    }

    /** Places the structure at x..x+31 (floor y 63), stands at x+dx and lets the scan run. */
    static String discover(String id, int x, int dx) {
        // For example, x = 1000 and dx = 16 give a box over x 1000..1031 with the player at (1016,
        // 65, 16), the middle of the footprint.
        return h.run("structure " + id + " " + x + " 63 0 " + (x + 31) + " 80 31", "tp " + (x + dx) + " 65 16", "tick 40");
    }

    static String key(String id, int x) {
        // The key matches the box that discover places; key(OUT, 0) gives
        // "minecraft:overworld|minecraft:pillager_outpost|0,63,0,31,80,31".
        return "minecraft:overworld|" + id + "|" + x + ",63,0," + (x + 31) + ",80,31";
    }

    static SiteRecord site(String key) {
        return WorldSitesData.get(h.launcher.level()).get(key);
    }

    static List<Entity> tagged(String key) {
        // CompoundTag.getString returns an empty string for a missing tag, so untagged entities
        // never match a key.
        return h.launcher.level().getAllEntities().stream()
                .filter(e -> key.equals(e.getPersistentData().getString(OpportunityService.TAG_SITE))).toList();
    }

    @Test
    void discover() {
        String out = discover(OUT, 0, 16) + h.run("hud");
        assertTrue(out.contains("event: DISCOVERED " + key(OUT, 0)), out);
        for (String text : List.of("Adventure Site", "Adventurer contract on offer", "text: ADVENTURE\n",
                "text: Adventurer\n", "Pillager Outpost", "Inside the site")) {
            assertTrue(out.contains(text), text + " in " + out);
        }
        // A second scan over the same site announces nothing new, and a stronghold box announces
        // nothing at all.
        assertFalse(h.run("tick 40").contains("DISCOVERED"));
        assertFalse(h.run("structure minecraft:stronghold 0 63 300 31 80 331", "tp 16 65 316", "tick 40")
                .contains("DISCOVERED"));
    }

    @Test
    void hudFollowsZone() {
        discover(OUT, 1000, 16);
        assertEquals("INTERIOR", huds.getLast().zone());
        // For the box at 1000..1031, x 1001 is in the edge band (APPROACH, can accept), 990 is 10
        // blocks outside (VICINITY, cannot accept) and 980 is 20 blocks outside, which sends
        // CLEAR.
        h.run("tp 1001 65 16", "tick 5");
        assertEquals(key(OUT, 1000), huds.getLast().siteKey());
        assertEquals("APPROACH", huds.getLast().zone());
        assertTrue(huds.getLast().canAccept());
        h.run("tp 990 65 16", "tick 5");
        assertEquals("VICINITY", huds.getLast().zone());
        assertFalse(huds.getLast().canAccept());
        h.run("tp 980 65 16", "tick 5");
        assertEquals(SiteHudS2CPayload.CLEAR, huds.getLast());
        huds.clear();
        // Once the HUD is cleared and the player stays out of range, no further payloads are sent.
        h.run("tick 60");
        assertEquals(List.of(), huds);
        h.run("tp 1016 65 16", "tick 5");
        huds.clear();
        h.run("tick 40"); // eight syncs; only the timer changes (once a second)
        assertTrue(huds.size() <= 2, huds::toString);
        // the debug offer is sent outside the ticker; walking off must still clear it
        h.run("tp 1016 65 500", "tick 5", "/adventure debug event", "tp 1016 65 700", "tick 10");
        assertEquals(SiteHudS2CPayload.CLEAR, huds.getLast());
    }

    @Test
    void inspect() {
        discover(OUT, 2000, 16);
        huds.clear();
        h.run("/adventure site");
        // The client-side work is run before the HUD list is read, so the payload sent by the
        // command can be found in it.
        Loopback.runClientWork();
        assertEquals(key(OUT, 2000), huds.getLast().siteKey());
        // At x 2100 the player is 69 blocks past the box, so the command finds no site.
        assertTrue(h.run("tp 2100 65 16", "/adventure site").contains("[failure] No adventure site here"));
    }

    @Test
    void accept() {
        String k = key(OUT, 3050);
        // dx = 1 puts the player at x 3051, inside the accept band, so the accept is allowed.
        discover(OUT, 3050, 1);
        // The chest lies inside the box and should receive the find_item cache when the contract
        // is accepted, which is checked below.
        h.run("setblock 3070 64 20 minecraft:chest");
        SiteRecord s = site(k);
        assertEquals("adventure_engine:find_item", String.valueOf(s.sideQuest));
        // Block every anchor: only the capsule restore from the discovery snapshot frees one.
        for (BlockPos p : s.leaderAnchors) h.run("setblock " + p.getX() + " " + p.getY() + " " + p.getZ() + " minecraft:stone");
        huds.clear();
        notices.clear();
        long now = h.launcher.level().getGameTime();
        String out = h.run("/adventure site accept", "tick 1");
        assertTrue(out.contains("event: ACCEPTED " + k) && out.contains("Contract accepted"), out);
        assertEquals(SiteRecord.State.ACCEPTED, s.state);
        // The adventurer rank gives 40 minutes, that is 40 × 1200 = 48000 ticks from the moment of
        // acceptance.
        assertEquals(now + 40 * 1200, s.acceptedExpireGameTime);
        List<Entity> mobs = tagged(k);
        LivingEntity leader = (LivingEntity) mobs.stream()
                .filter(e -> "leader".equals(e.getPersistentData().getString(OpportunityService.TAG_ROLE))).findFirst().orElseThrow();
        assertEquals("Site Leader", leader.getCustomName().getString());
        assertEquals(25.0, leader.getMaxHealth(), 1e-6);
        assertTrue(leader.isInvulnerable());
        assertTrue(s.leaderAnchors.contains(leader.blockPosition()));
        // The anchor the leader stands on is air again even though stone was placed there, which
        // shows that the restore freed it.
        assertTrue(h.launcher.level().getBlockState(leader.blockPosition()).isAir());
        assertEquals(2, mobs.stream().filter(e -> "escort".equals(e.getPersistentData().getString(OpportunityService.TAG_ROLE))).count());
        Container chest = (Container) h.launcher.level().getBlockEntity(new BlockPos(3070, 64, 20));
        boolean cached = false;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            var mark = chest.getItem(i).get(ModComponents.STOLEN_MARK.get());
            cached |= mark != null && k.equals(mark.siteKey());
        }
        assertTrue(cached, "find cache in the chest");
        assertTrue(notices.contains("adventure_engine.notice.accepted.title"), notices::toString);
        assertEquals("ACCEPTED", huds.getLast().state());
        assertEquals("ACTIVE", huds.getLast().zone());
        // After 40 ticks the leader's invulnerability has worn off, so the kill can complete the
        // contract.
        h.run("tick 40");
        assertFalse(leader.isInvulnerable());
        assertTrue(h.run("kill leader", "tick 1").contains("event: COMPLETED " + k));

        discover(OUT, 4000, 1);
        // At x 3990 the player is 10 blocks outside the box at 4000, so accepting is refused;
        // inside the box, pressing Y accepts.
        assertTrue(h.run("tp 3990 65 16", "/adventure site accept").contains("Step inside the site to accept"));
        out = h.run("tp 4001 65 16", "tick 5", "press Y", "tick 2");
        assertTrue(out.contains("event: ACCEPTED " + key(OUT, 4000)) && out.contains("Contract accepted"), out);
    }

    @Test
    void leave() {
        String k = key(OUT, 8000);
        discover(OUT, 8000, 1);
        // Pressing H while an offer is open lets it lapse; the site then shows as COLD, and
        // leaving again finds nothing.
        String out = h.run("press H", "tick 10");
        assertTrue(out.contains("You let the offer lapse") && out.contains("event: LAPSED " + k), out);
        assertEquals("COLD", huds.getLast().zone());
        assertTrue(h.run("/adventure site leave").contains("Nothing to leave here"));

        k = key(OUT, 9000);
        discover(OUT, 9000, 1);
        // Accepting spawns tagged mobs; leaving fails the contract, shows the failed recap and
        // removes every tagged entity.
        h.run("/adventure site accept");
        assertFalse(tagged(k).isEmpty());
        notices.clear();
        out = h.run("/adventure site leave", "tick 1");
        assertTrue(out.contains("Contract abandoned") && out.contains("event: FAILED " + k), out);
        assertTrue(notices.contains("CONTRACT FAILED"), notices::toString);
        assertEquals(List.of(), tagged(k));
    }

    @Test
    void timers() {
        discover(QUICK, 10000, 16);
        notices.clear();
        // The discovery ticks plus 1240 more pass the quick target's one-minute (1200 tick) offer.
        assertTrue(h.run("tick 1240").contains("event: LAPSED " + key(QUICK, 10000)));
        assertTrue(notices.contains("adventure_engine.title.lapse"), notices::toString);
        h.run("config timers.offerMinutes 5");
        discover(OUT, 13000, 16); // the outpost target names no offer_minutes: the config applies
        h.run("config timers.offerMinutes 25");
        // The expiry is fixed at discovery: 5 minutes gives 6000 ticks, and the later change to 25
        // does not move it, with a tolerance of 40 for the ticks already run.
        assertEquals(6000, site(key(OUT, 13000)).offerExpireGameTime - h.launcher.level().getGameTime(), 40);

        String k = key(QUICK, 11000);
        discover(QUICK, 11000, 1);
        h.run("/adventure site accept", "logout");
        // While the claimant is offline the clock stops: 1300 offline ticks do nothing, 1100 after
        // login stay under 1200, and 200 more pass it.
        assertFalse(h.run("tick 1300").contains("FAILED"), "paused while the claimant is away");
        assertEquals(SiteRecord.State.ACCEPTED, site(k).state);
        assertFalse(h.run("login", "tick 1100").contains("FAILED"), "the time left is kept for the return");
        assertTrue(h.run("tick 200").contains("event: FAILED " + k));

        k = key(QUICK, 12000);
        discover(QUICK, 12000, 1);
        h.run("config timers.pauseAcceptedWhenOffline false", "/adventure site accept", "logout");
        try {
            assertTrue(h.run("tick 1300").contains("event: FAILED " + k));
        } finally {
            // The harness is shared, so login and the default pause setting are restored even if
            // the assertion fails.
            h.run("login", "config timers.pauseAcceptedWhenOffline true");
        }
    }
}
