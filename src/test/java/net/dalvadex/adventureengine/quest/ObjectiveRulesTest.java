/*
 * Checks the objective rules directly, without a launcher: the per-type fallbacks for count and
 * hold seconds, the rank bands that choose offering items and the hint text built from them, the
 * revenge cause of each type, and the key that both halves of a double chest share. Objectives are
 * built by hand with only their type, count, hold seconds and bands varying.
 */
package net.dalvadex.adventureengine.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.dalvadex.adventureengine.data.QuestTemplate.Objective;
import net.dalvadex.adventureengine.opportunity.SiteGeometry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/** The objective rules the quest jobs rest on. */
class ObjectiveRulesTest {
    /**
     * Leaves every optional empty and keeps the remaining numbers fixed, so that only type, count,
     * hold and bands differ between cases.
     */
    static Objective o(String type, int count, int hold, Map<String, List<ResourceLocation>> bands) {
        return new Objective(type, Optional.empty(), bands, Optional.empty(), 0.4, Optional.empty(), count, hold,
                Optional.empty(), 0, Optional.empty());
    }

    static Objective o(String type) {
        return o(type, 0, 0, Map.of());
    }

    static List<ResourceLocation> ids(String... paths) {
        return List.of(paths).stream().map(p -> ResourceLocation.parse("minecraft:" + p)).toList();
    }

    @Test
    void countAndHoldSecondsFallBackByType() {
        // clear falls back to 5, open to 2 and hold to 0; an explicit 3 is kept, while -1 is
        // treated as unset and falls back to 5 for clear.
        assertEquals(List.of(5, 2, 0, 3, 5), List.of(o("clear").requiredCount(), o("open").requiredCount(),
                o("hold").requiredCount(), o("open", 3, 0, Map.of()).requiredCount(),
                o("clear", -1, 0, Map.of()).requiredCount()));
        // hold falls back to 40 seconds and protect to 0; an explicit 12 is kept.
        assertEquals(List.of(40, 0, 12), List.of(o("hold").requiredHoldSeconds(), o("protect").requiredHoldSeconds(),
                o("protect", 0, 12, Map.of()).requiredHoldSeconds()));
    }

    @Test
    void rankBandsAndOfferingHints() {
        // Band keys are rank orders; the non-numeric "x" band is expected to be ignored.
        Objective bands = o("sacrifice", 0, 0, Map.of("1", ids("bone"), "3", ids("iron_ingot", "gold_ingot"),
                "x", ids("dirt")));
        assertEquals(ids("iron_ingot", "gold_ingot"), bands.itemsForRankOrder(3));
        // Rank 2 has no band of its own and takes the highest band at or below it, band 1; rank 9
        // takes band 3, and rank 0, which is below every band, gets nothing.
        assertEquals(ids("bone"), bands.itemsForRankOrder(2));
        assertEquals(ids("iron_ingot", "gold_ingot"), bands.itemsForRankOrder(9));
        assertEquals(List.of(), bands.itemsForRankOrder(0));
        // A zero-padded key "03" reads as rank 3.
        assertEquals(ids("emerald"), o("find_item", 0, 0, Map.of("03", ids("emerald"))).itemsForRankOrder(3));
        assertEquals("Sacrifice bone", bands.offeringHint(1));
        // Item ids lose their namespace and underscores become spaces; two items are joined with
        // "or", and three are joined with commas and then "or".
        assertEquals("Sacrifice iron ingot or gold ingot", bands.offeringHint(3));
        assertEquals("Sacrifice rotten flesh, bone or gold ingot",
                o("sacrifice", 0, 0, Map.of("1", ids("rotten_flesh", "bone", "gold_ingot"))).offeringHint(1));
        // A rank with no items gets the generic hint.
        assertEquals("Offer any listed relic", bands.offeringHint(0));
    }

    @Test
    void revengeCauseByType() {
        // Each type maps to exactly one cause; note that reclaim_item itself gives escalation, not
        // reclaim.
        assertEquals(List.of("blood", "blood", "blood", "reclaim", "reclaim", "reclaim", "reclaim",
                        "escalation", "escalation", "escalation", "escalation"),
                List.of("kill_leader", "clear", "break", "find_item", "sacrifice", "open", "rescue",
                        "hold", "reach", "protect", "reclaim_item").stream().map(t -> o(t).revengeCause()).toList());
    }

    @Test
    void bothHalvesOfADoubleChestShareOneKey() {
        // Facing north, a left half connects to the block east of it, so the left half at x 5 and
        // the right half at x 6 form one chest.
        BlockState left = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH)
                .setValue(ChestBlock.TYPE, ChestType.LEFT);
        BlockPos a = new BlockPos(5, 64, 5);
        BlockPos b = new BlockPos(6, 64, 5);
        assertEquals(a, SiteGeometry.containerKey(left, a));
        // The right half at x 6 maps back to the left half's position, so both halves count as one
        // container.
        assertEquals(a, SiteGeometry.containerKey(left.setValue(ChestBlock.TYPE, ChestType.RIGHT), b));
        // A single chest keys on its own position.
        assertEquals(b, SiteGeometry.containerKey(Blocks.CHEST.defaultBlockState(), b));
    }
}
