/*
 * Wraps one LauncherHarness for a test class: it writes JSON config files into the harness game
 * directory, places a pillager outpost site and accepts it, then looks up that site's saved
 * record, its blocks and its role-tagged entities. The constructor pins the rank poll before any
 * test runs. accept has to come before site, at, or any harness command that acts on a site.
 */
package net.dalvadex.adventureengine.quest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import net.dalvadex.adventureengine.LauncherHarness;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.WorldSitesData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** One launcher (scout rank pinned); each site is a pillager outpost x..x+31, 63..80, 0..31. */
final class Sites {
    final LauncherHarness h = new LauncherHarness(0);

    Sites() {
        put("polls/rank/default", "{\"entries\":[{\"rank\":\"adventure_engine:scout\"}]}");
    }

    /** Writes config/adventure_engine/<id>.json. */
    void put(String id, String json) {
        try {
            // Slashes in the id become nested folders, so polls/quest/default becomes
            // config/adventure_engine/polls/quest/default.json; a later put of the same id
            // overwrites the file.
            Path file = h.gameDir.resolve("config/adventure_engine/" + id + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String q(String template) {
        return "{\"template\":\"adventure_engine:" + template + "\"}";
    }

    /** Pins the quest poll, reloads, places the site (then the setup lines), walks in, accepts at a game time divisible by 20. */
    String accept(int x, String entries, String... setup) {
        // Each call replaces the quest poll, so only the given entries can be drawn for this site.
        put("polls/quest/default", "{\"entries\":[" + entries + "]}");
        // The reload picks up the files just written, and then the outpost box is placed.
        h.run("/adventure reload", "structure minecraft:pillager_outpost " + x + " 63 0 " + (x + 31) + " 80 31");
        h.run(setup);
        // Moves to the box centre, waits 40 ticks, then tops up to the next multiple of 20: game
        // time 87 gives 87 % 20 = 7 and a wait of 13, ending at 100; a time that is already
        // divisible still waits a full 20.
        h.run("tp " + (x + 16) + " 64 16", "tick 40", "tick " + (20 - h.launcher.level().getGameTime() % 20));
        return h.run("/adventure site accept");
    }

    static String key(int x) {
        // For example, x 200 gives
        // minecraft:overworld|minecraft:pillager_outpost|200,63,0,231,80,31.
        return "minecraft:overworld|minecraft:pillager_outpost|" + x + ",63,0," + (x + 31) + ",80,31";
    }

    SiteRecord site(int x) {
        return WorldSitesData.get(h.launcher.level()).get(key(x));
    }

    boolean is(BlockPos pos, Block block) {
        return h.launcher.level().getBlockState(pos).is(block);
    }

    /** Where the nearest entity with this site role stands. */
    BlockPos at(String role) {
        // Distance is measured from the player's current block, so the result depends on where the
        // last command left the player.
        BlockPos me = h.launcher.player().blockPosition();
        return h.launcher.level().getAllEntities().stream()
                .filter(e -> role.equals(e.getPersistentData().getString("adventure_engine.role")))
                .map(e -> e.blockPosition()).min(Comparator.comparingDouble(p -> p.distSqr(me))).orElseThrow();
    }
}
