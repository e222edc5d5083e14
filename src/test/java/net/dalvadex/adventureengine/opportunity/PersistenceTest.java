package net.dalvadex.adventureengine.opportunity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.dalvadex.adventureengine.LauncherHarness;
import org.junit.jupiter.api.Test;

/** Job 17: sites survive the launcher's restart (saved data round trip) and play goes on. */
class PersistenceTest {
    static final LauncherHarness h = new LauncherHarness(0);
    static final String KEY = "minecraft:overworld|minecraft:pillager_outpost|0,63,0,31,80,31";

    static SiteRecord site() {
        return WorldSitesData.get(h.launcher.level()).get(KEY);
    }

    @Test
    void sitesSurviveRestartAndPlayGoesOn() throws Exception {
        Path poll = h.gameDir.resolve("config/adventure_engine/polls/quest/default.json");
        Files.createDirectories(poll.getParent());
        // clear counts progress; the break side (rolled at this box) plants a lodestone focus.
        Files.writeString(poll, "{\"entries\":[{\"template\":\"adventure_engine:clear\",\"role\":\"primary\"},"
                + "{\"template\":\"adventure_engine:break\",\"role\":\"side\"}]}");
        h.run("/adventure reload", "structure minecraft:pillager_outpost 0 63 0 31 80 31", "tp 16 64 16", "tick 20");
        CompoundTag offered = site().save();
        assertTrue(h.run("restart").contains("saved and loaded"));
        assertEquals(offered, site().save());

        h.run("/adventure site accept", "tick 60", "kill clear");
        SiteRecord running = site();
        assertEquals(1, running.questProgress);
        assertNotNull(running.snapshot);
        assertFalse(running.leaderAnchors.isEmpty());
        assertEquals(List.of(h.launcher.player().getUUID()), running.offenders);
        List<BlockPos> planted = List.copyOf(running.planted);
        assertFalse(planted.isEmpty());
        CompoundTag before = running.save();
        h.run("restart");
        assertNotSame(running, site());
        assertEquals(before, site().save());

        // Three more kills finish the 4-count clear only if the progress was carried over.
        assertTrue(h.run("kill clear", "kill clear", "kill clear").contains("event: COMPLETED " + KEY));
        assertEquals(SiteRecord.State.COOLDOWN, site().state);
        // The planted focus is undone from the loaded record's planted list and snapshot.
        for (BlockPos pos : planted) assertTrue(h.launcher.level().getBlockState(pos).isAir(), pos + " planted");
    }
}
