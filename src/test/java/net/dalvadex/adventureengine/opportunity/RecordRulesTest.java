/*
 * Tests how SiteRecord and SiteSnapshot save and load, whether completing a kill_leader contract
 * sets a grudge, and the text of the aftermath recap payloads. All tests share one LauncherHarness
 * level. snapshot() places a chest and a lodestone at fixed positions, and the snapshot test then
 * overwrites those blocks and restores them. grudge() rewrites the outpost target file and reloads
 * content before each completion, so each call runs under its own revenge settings.
 */
package net.dalvadex.adventureengine.opportunity;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.dalvadex.adventureengine.LauncherHarness;
import net.dalvadex.adventureengine.network.OpenAftermathS2CPayload;
import net.dalvadex.adventureengine.registry.ModComponents;
import org.junit.jupiter.api.Test;

import static net.dalvadex.adventureengine.AdventureEngine.id;

/** Rules under jobs 12, 13 and 17: record and snapshot save/load, grudge chance, recap lines. */
class RecordRulesTest {
    static final LauncherHarness h = new LauncherHarness(0);
    /**
     * CHEST and STONE are the two columns of the captured box at y 70, and AIR is the cell above
     * the chest at y 71, which lies inside the box and is captured as air.
     */
    static final BlockPos CHEST = new BlockPos(100, 70, 100), STONE = new BlockPos(101, 70, 100), AIR = CHEST.above();

    /**
     * The blocks are set again on every call, so each snapshot sees an east-facing chest and a
     * lodestone; the box spans x 100..101, y 70..71, z 100, which is four positions.
     */
    static SiteSnapshot snapshot() {
        h.run("setblock 100 70 100 minecraft:chest[facing=east]", "setblock 101 70 100 minecraft:lodestone");
        return SiteSnapshot.capture(h.launcher.level(), new BoundingBox(100, 70, 100, 101, 71, 100));
    }

    /**
     * Snapshots are compared by their saved tag and boxes by their six bounds, so two separately
     * built instances compare by content.
     */
    static Object norm(Object v) {
        return v instanceof SiteSnapshot s ? s.save()
                : v instanceof BoundingBox b ? List.of(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()) : v;
    }

    @Test
    void siteRecordSavesAndLoadsEveryField() throws Exception {
        SiteRecord record = new SiteRecord();
        List<Field> fields = new ArrayList<>();
        // i is incremented before it is used, so the first instance field gets 2 and every field
        // gets a different number.
        int i = 1;
        // Every field gets a distinct non-default value, so a field written under one name and
        // read under another (or not at all) comes back different.
        for (Field f : SiteRecord.class.getFields()) {
            // Static members are constants rather than per-record state, so they are neither
            // filled nor compared.
            if (Modifier.isStatic(f.getModifiers())) continue;
            Class<?> t = f.getType();
            i++;
            // The value is chosen by field type; for example, with i = 4 an int gets 4, a long
            // gets 4000 and a BlockPos gets (4, -4, 5). List fields whose generic type names UUID
            // get two UUIDs, and any other remaining field is filled as a BlockPos list.
            f.set(record, t == String.class ? "s" + i
                    : t == ResourceLocation.class ? ResourceLocation.parse("t:" + f.getName().toLowerCase())
                    : t == boolean.class ? true : t == int.class ? i : t == long.class ? i * 1000L
                    : t == UUID.class ? new UUID(i, i) : t == BlockPos.class ? new BlockPos(i, -i, i + 1)
                    : t == SiteRecord.State.class ? SiteRecord.State.COOLDOWN
                    : t == BoundingBox.class ? new BoundingBox(i, i + 1, i + 2, i + 3, i + 4, i + 5)
                    : t == SiteSnapshot.class ? snapshot()
                    : f.getGenericType().getTypeName().contains("UUID") ? new ArrayList<>(List.of(new UUID(i, 1), new UUID(i, 2)))
                    : new ArrayList<>(List.of(new BlockPos(i, 1, 2), new BlockPos(3, i, 4))));
            fields.add(f);
        }
        SiteRecord loaded = SiteRecord.load(record.save());
        // The field name is the failure message, so a failure names the field that did not survive
        // the round trip.
        for (Field f : fields) assertEquals(norm(f.get(record)), norm(f.get(loaded)), f.getName());
    }

    @Test
    void snapshotKeepsBlockIdsAndBlockEntityData() {
        var level = h.launcher.level();
        SiteRecord site = new SiteRecord();
        site.key = "k";
        site.findItem = ResourceLocation.parse("minecraft:compass");
        h.run("setblock 100 70 100 minecraft:chest");
        ((Container) level.getBlockEntity(CHEST)).setItem(3, OpportunityService.markedStack(site));
        // The snapshot is captured after the item is in the chest and is then sent through save
        // and load, so the restore works from the serialized form.
        SiteSnapshot snap = SiteSnapshot.load(snapshot().save());
        h.run("setblock 100 70 100 minecraft:air", "setblock 101 70 100 minecraft:air", "setblock 100 71 100 minecraft:glass");
        // The block entity is confirmed gone, so any item found after the restore must come from
        // the snapshot's saved data.
        assertNull(level.getBlockEntity(CHEST));
        snap.restoreAll(level);
        assertEquals(Direction.EAST, level.getBlockState(CHEST).getValue(BlockStateProperties.HORIZONTAL_FACING));
        assertEquals(Blocks.LODESTONE, level.getBlockState(STONE).getBlock());
        assertTrue(level.getBlockState(AIR).isAir());
        ItemStack stack = ((Container) level.getBlockEntity(CHEST)).getItem(3);
        assertEquals("minecraft:compass", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        assertEquals("k", stack.get(ModComponents.STOLEN_MARK.get()).siteKey());
    }

    /** Completes a kill_leader contract at the given chain depth and says whether a grudge is pending. */
    static boolean grudge(String revenge, int chain) throws Exception {
        Path file = h.gameDir.resolve("config/adventure_engine/targets/pillager_outpost.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"target\":{\"structures\":[\"minecraft:pillager_outpost\"]},\"polls\":{\"rank\":\"adventure_engine:default\","
                + "\"quest\":\"adventure_engine:default\",\"reward\":\"adventure_engine:default\"},\"revenge\":" + revenge + "}");
        h.run("/adventure reload");
        SiteRecord site = new SiteRecord();
        site.key = "grudge" + chain;
        site.targetId = id("pillager_outpost");
        site.rankId = id("scout");
        site.primaryQuest = id("kill_leader");
        // The record is built directly in the ACCEPTED state with a claimant, skipping discovery,
        // so that completePrimary can run on it at once.
        site.state = SiteRecord.State.ACCEPTED;
        site.claimant = h.launcher.player().getUUID();
        site.revengeChain = chain;
        OpportunityService.completePrimary(h.launcher.level(), site, h.launcher.player());
        assertEquals(SiteRecord.State.COOLDOWN, site.state);
        // revengeCause is "blood" only when a grudge is pending and empty otherwise.
        assertEquals(site.revengePending ? "blood" : "", site.revengeCause);
        return site.revengePending;
    }

    @Test
    void grudgeChanceByChainDepth() throws Exception {
        // With chance 1.0, chain 0 is below max_chain 1 and gives a grudge, while chain 1 reaches
        // the cap and does not; chance 0.0 never gives one.
        assertTrue(grudge("{\"chance\":1.0,\"max_chain\":1}", 0));
        assertFalse(grudge("{\"chance\":1.0,\"max_chain\":1}", 1));
        assertFalse(grudge("{\"chance\":0.0}", 0));
    }

    @Test
    void aftermathLines() {
        SiteRecord site = new SiteRecord();
        site.rankId = id("veteran");
        site.targetId = id("pillager_outpost");
        // The rank id veteran shows as "Veteran" and the target path pillager_outpost as "pillager
        // outpost"; the true flag adds the closing "remember" line.
        assertEquals(new OpenAftermathS2CPayload("CONTRACT COMPLETE", "Veteran \u00b7 pillager outpost", "+70 XP",
                "They will remember this...", true), OpenAftermathS2CPayload.complete(site, true));
        assertEquals(new OpenAftermathS2CPayload("GRUDGE SETTLED", "You returned what was taken", "+70 XP", "", true),
                OpenAftermathS2CPayload.returned(site));
        assertEquals(new OpenAftermathS2CPayload("CONTRACT FAILED", "The site still stands", "", "The trail goes cold", false),
                OpenAftermathS2CPayload.fail(site));
        // For a rank the content does not know, with the flag false, the subtitle is only the
        // target name and both the XP line and the closing line are empty.
        site.rankId = id("unknown_rank");
        assertEquals(new OpenAftermathS2CPayload("CONTRACT COMPLETE", "pillager outpost", "", "", true),
                OpenAftermathS2CPayload.complete(site, false));
    }
}
