/*
 * Shares one launcher across the tests and pins the content first with an overlay: quest polls, a
 * revenge poll and three targets. Each test places a structure at its own x offset, walks in,
 * accepts, and drives the contract through kills, ticks and commands, checking the printed events,
 * HUD lines and inventory, and the saved site records read through WorldSitesData.
 */
package net.dalvadex.adventureengine.opportunity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.dalvadex.adventureengine.LauncherHarness;
import net.dalvadex.adventureengine.data.ContentIndex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 12 to 16: complete, cooldown end, boss bar, /adventure cooldown, /adventure debug event. */
class CompletionJobsTest {
    /**
     * One static harness means site records, inventory and experience carry over between tests;
     * distinct x offsets keep their sites apart.
     */
    static final LauncherHarness h = new LauncherHarness(0);
    /**
     * The quest poll is a format slot so each target picks its own, while rank, reward and revenge
     * polls stay the default ones.
     */
    static final String POLLS = "\"polls\":{\"rank\":\"adventure_engine:default\",\"quest\":\"adventure_engine:%s\",\"reward\":\"adventure_engine:default\",\"revenge\":\"adventure_engine:default\"}";

    static void write(String path, String json) throws Exception {
        Path file = h.gameDir.resolve("config/adventure_engine/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    /**
     * match must be a JSON object and extra either empty or start with a comma, since it is
     * appended after the polls inside the same object.
     */
    static String target(String match, String quest, String extra) {
        return "{\"target\":" + match + "," + POLLS.formatted(quest) + extra + "}";
    }

    @BeforeAll
    static void pin() throws Exception {
        // The default quest poll holds one primary entry, kill_leader, so outpost and pyramid
        // contracts complete when the leader dies.
        write("polls/quest/default.json", "{\"entries\":[{\"template\":\"adventure_engine:kill_leader\",\"role\":\"primary\"}]}");
        // Village contracts roll clear as primary and break as side.
        write("polls/quest/alt.json", "{\"entries\":[{\"template\":\"adventure_engine:clear\",\"role\":\"primary\"},{\"template\":\"adventure_engine:break\",\"role\":\"side\"}]}");
        // The cause picks the entry: "blood" (kill_leader) must give hold, never the heavy "reclaim" entry.
        write("polls/revenge/default.json", "{\"entries\":[{\"cause\":\"reclaim\",\"template\":\"adventure_engine:open\",\"weight\":100},{\"cause\":\"blood\",\"template\":\"adventure_engine:hold\"}]}");
        // The outpost repeats after one hour with revenge certain; the pyramid also repeats hourly
        // but restores a snapshot and never takes revenge.
        write("targets/pillager_outpost.json", target("{\"structures\":[\"minecraft:pillager_outpost\"]}", "default", ",\"repeat\":{\"hours\":1},\"revenge\":{\"chance\":1.0}"));
        write("targets/desert_pyramid.json", target("{\"structures\":[\"minecraft:desert_pyramid\"]}", "default", ",\"repeat\":{\"hours\":1,\"restore\":\"snapshot\"},\"revenge\":{\"chance\":0.0}"));
        // The village matches by tag, so visit adds the tag when placing village structures.
        write("targets/village.json", target("{\"structure_tags\":[\"#minecraft:village\"]}", "alt", ",\"revenge\":{\"chance\":0.0}"));
        assertTrue(h.run("/adventure reload").contains("Reloaded"));
    }

    /** Places the structure at x..x+31, 63..80, 0..31, stands inside and returns its site key. */
    static String visit(String structure, int x) {
        // The returned key is dimension, structure id and box joined by bars, with the box's
        // spaces turned into commas; x = 1000 gives
        // minecraft:overworld|minecraft:pillager_outpost|1000,63,0,1031,80,31.
        String id = "minecraft:" + structure, box = x + " 63 0 " + (x + 31) + " 80 31";
        // Only names starting with "village" get the village tag, matching the tag-based village
        // target.
        h.run("structure " + id + " " + box + (structure.startsWith("village") ? " #minecraft:village" : ""),
                "tp " + (x + 16) + " 64 16", "tick 20");
        return "minecraft:overworld|" + id + "|" + box.replace(' ', ',');
    }

    static SiteRecord site(String key) {
        return WorldSitesData.get(h.launcher.level()).get(key);
    }

    static void assertHas(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + " missing in:\n" + out);
    }

    @Test
    void completeGivesLootXpRecapAndCooldown() {
        String key = visit("pillager_outpost", 0);
        h.run("/adventure site accept", "tick 60");
        // Experience is read after accepting and before the kill, so the later difference is
        // exactly the rank's payout.
        int xp = h.launcher.player().totalExperience;
        String out = h.run("kill leader", "inv", "tick 5", "hud");
        var rank = ContentIndex.rank(site(key).rankId);
        int rankXp = rank.payout().minecraftXp();
        // Some inventory line of slot, count and item must show one of these loot items.
        assertTrue(Pattern.compile("\\d+: \\d+ minecraft:(emerald|iron_ingot|gold_ingot|bread|arrow|experience_bottle|diamond)")
                .matcher(out).find(), out);
        assertEquals(xp + rankXp, h.launcher.player().totalExperience);
        // The recap line combines the rank's display name, the structure path with underscores as
        // spaces, and the XP payout.
        assertHas(out, "event: COMPLETED " + key, "text: CONTRACT COMPLETE",
                "text: " + rank.displayName() + " · pillager outpost  ·  +" + rankXp + " XP  ·  They will remember this...",
                "sound: minecraft:ui.toast.challenge_complete", "text: COMPLETE", "text: Contract completed · ");
        // Completion keeps the record and puts it into cooldown rather than removing it.
        assertEquals(SiteRecord.State.COOLDOWN, site(key).state);
    }

    @Test
    void cooldownEndRestoresBuildsGrudgeOrDrops() {
        String outpost = visit("pillager_outpost", 1000);
        // The glass is placed inside the outpost's box after the kill, to see later whether the
        // cooldown end restores blocks.
        h.run("/adventure site accept", "tick 60", "kill leader", "setblock 1005 70 5 minecraft:glass");
        SiteRecord old = site(outpost);
        // The offenders are copied now so the grudge can be compared with the list as it stood at
        // completion.
        List<?> offenders = List.copyOf(old.offenders);
        String pyramid = visit("desert_pyramid", 2000);
        h.run("/adventure site accept", "tick 60");
        var inv = h.launcher.player().getInventory();
        // Filling all 36 main inventory slots leaves no room, so the reward has to drop as an item
        // entity at the site.
        for (int i = 0; i < 36; i++) inv.setItem(i, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:stick")), 64));
        assertHas(h.run("kill leader", "entities"), "minecraft:item at 2016, 65, 16");
        for (int i = 0; i < 36; i++) inv.setItem(i, ItemStack.EMPTY);

        // 72040 ticks is one hour (3600 s at 20 ticks a second) plus 40, enough for both one-hour
        // cooldowns to end.
        h.run("setblock 2005 70 5 minecraft:glass", "tp 20000 64 20000", "tick 72040");
        var level = h.launcher.level();
        // The pyramid's snapshot restore puts air back where the glass was, and its record is
        // dropped; the outpost keeps the default adventure restore, so its glass stays.
        assertTrue(level.getBlockState(new BlockPos(2005, 70, 5)).isAir(), "snapshot target restored");
        assertFalse(level.getBlockState(new BlockPos(1005, 70, 5)).isAir(), "adventure target not restored");
        assertNull(site(pyramid));
        SiteRecord grudge = site(outpost);
        // With revenge certain, the outpost returns as an offered grudge: chain 1, the same
        // offenders, the hold template picked by the blood cause that follows kill_leader, and a
        // rank one order higher.
        assertTrue(grudge.revenge);
        assertEquals(SiteRecord.State.OFFERED, grudge.state);
        assertEquals(1, grudge.revengeChain);
        assertEquals(offenders, grudge.offenders);
        assertEquals("adventure_engine:hold", grudge.primaryQuest.toString());
        assertEquals(ContentIndex.rank(old.rankId).order() + 1, ContentIndex.rank(grudge.rankId).order());
        String out = h.run("tp 1016 64 16", "/adventure site accept", "tick 20", "hud");
        // Accepting the grudge shows its own plaque text and a red progress bar.
        assertHas(out, "text: GRUDGE", "text: Grudge", "bar: Contract Progress RED");
        // The dropped pyramid site is discovered afresh under the same key when the player comes
        // back.
        assertHas(h.run("tp 2016 64 16", "tick 20"), "event: DISCOVERED " + pyramid);
    }

    @Test
    void bossBarNearAcceptedSite() {
        visit("village_plains", 4000);
        h.run("/adventure site accept", "tick 60", "kill clear");
        // One kill of the clear objective already shows as 25% on the bar.
        assertTrue(h.run("tick 20", "hud").matches("(?s).*bar: Contract Progress \\w+ 25%.*"));
        // Standing 69 blocks beyond the box edge hides the bar, which only shows near the accepted
        // site.
        assertFalse(h.run("tp 4016 64 100", "tick 20", "hud").contains("bar:"));
        String key = visit("pillager_outpost", 5000);
        h.run("/adventure site accept");
        // The leader is found by the persistent-data entries the site puts on its mobs: the site
        // key and the role.
        LivingEntity leader = (LivingEntity) h.launcher.level().getAllEntities().stream()
                .filter(e -> key.equals(e.getPersistentData().getString("adventure_engine.site"))
                        && "leader".equals(e.getPersistentData().getString("adventure_engine.role")))
                .findFirst().orElseThrow();
        // At a quarter of its health the leader reads as 75%, so this bar tracks damage dealt to
        // the leader.
        leader.setHealth(leader.getMaxHealth() / 4);
        assertTrue(h.run("tick 20", "hud").matches("(?s).*bar: Contract Progress \\w+ 75%.*"));
        // Leaving the contract removes the bar.
        assertFalse(h.run("/adventure site leave", "tick 20", "hud").contains("bar:"));
    }

    @Test
    void cooldownCommandResetsSites() {
        String key = visit("village_plains", 3000);
        h.run("/adventure site accept");
        // Planted positions are copied before the reset so they can be checked after the record is
        // gone.
        List<BlockPos> planted = List.copyOf(site(key).planted);
        assertFalse(planted.isEmpty());
        var level = h.launcher.level();
        // At permission 1 the command is unknown and the site survives; op 4 restores full rights
        // for the rest.
        assertHas(h.run("op 1", "/adventure cooldown", "op 4"), "[failure] Unknown");
        assertNotNull(site(key));
        // The player stands at z 60, outside the box that ends at z 31, yet the command still
        // resets that site.
        String out = h.run("tp 3016 64 60", "/adventure cooldown", "tick 5", "hud");
        assertHas(out, "Reset site cooldown: " + key);
        assertFalse(out.contains("Contract running"), out);
        assertNull(site(key));
        // The reset also removes every entity tagged with the site key and turns each planted
        // block back to air.
        assertTrue(level.getAllEntities().stream().noneMatch(e -> key.equals(e.getPersistentData().getString("adventure_engine.site"))));
        for (BlockPos pos : planted) assertTrue(level.getBlockState(pos).isAir(), pos + " planted");
        // Far from any site the command fails.
        assertHas(h.run("tp 9000 64 9000", "/adventure cooldown"), "[failure] No adventure site here");
        // The first reset clears whatever earlier tests left, so the next count covers only the
        // single debug event.
        h.run("/adventure cooldown all", "/adventure debug event");
        // The trailing newline pins the singular wording for a count of one.
        assertHas(h.run("/adventure cooldown all"), "Reset 1 site cooldown\n");
        // Three debug events at points 100 blocks apart give three separate sites and the plural
        // wording.
        h.run("/adventure debug event", "tp 9100 64 9000", "/adventure debug event", "tp 9200 64 9000", "/adventure debug event");
        assertHas(h.run("/adventure cooldown all"), "Reset 3 site cooldowns");
    }

    @Test
    void debugEventOffersSkirmish() throws Exception {
        assertHas(h.run("tp 6000 64 6000", "/adventure debug event"), "Debug event offered");
        // Fourteen blocks from the event the plaque only hints at it; acceptance works from the
        // event's own spot.
        assertHas(h.run("tp 6014 64 6000", "tick 5", "hud"), "Trouble nearby, step closer");
        assertHas(h.run("tp 6000 64 6000", "/adventure site accept"), "event: ACCEPTED minecraft:overworld|adventure_engine:debug_skirmish|", "Contract accepted");
        String events = "{\"type\":\"event\",\"events\":[\"adventure_engine:debug_skirmish\"]}";
        write("targets/debug_skirmish.json", target(events.replace("event\"", "structure\""), "default", ""));
        // Rewritten as a structure target, the debug target no longer counts as an event target,
        // so the debug event command fails.
        assertHas(h.run("/adventure reload", "tp 7000 64 7000", "/adventure debug event"), "[failure] No debug event target loaded");
        // Writing it back and reloading leaves the shared launcher with the event target loaded
        // again.
        write("targets/debug_skirmish.json", target(events, "default", ""));
        h.run("/adventure reload");
    }
}
