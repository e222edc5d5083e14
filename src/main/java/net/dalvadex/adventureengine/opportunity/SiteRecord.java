/*
 * Mutable state for one site offer, kept in public fields that callers read and write directly,
 * with save and load converting it to and from an NBT compound. A record starts in OFFERED and
 * holds the site's identifiers, expiry and cooldown times, the claimant and offenders, quest and
 * reward ids, anchor positions, the bounding box, an optional block snapshot, revenge flags and
 * progress counters. save writes each nullable field only when it is set, and load looks for that
 * key before reading, so those fields come back null when they were null. Positions are stored as
 * three-int arrays and load drops any array of another length. The list fields start empty and
 * load fills them in place.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class SiteRecord {
    /**
     * Only the constant name is persisted; load resolves it with valueOf, which throws for a name
     * not in this enum.
     */
    public enum State {
        OFFERED, ACCEPTED, COOLDOWN
    }

    public String key;
    public ResourceLocation dimension;
    public ResourceLocation targetId;
    public ResourceLocation structureOrEventId;
    public boolean eventSite;
    public ResourceLocation rankId;
    public State state = State.OFFERED;
    public long offerExpireGameTime;
    /**
     * The three time fields are written and read as longs without presence checks; a missing tag
     * reads back as 0, the same as the field default.
     */
    public long acceptedExpireGameTime;
    public long cooldownUntilGameTime;
    /**
     * Null until set; save omits the tag and load leaves it null when hasUUID finds no UUID.
     */
    public UUID claimant;
    /**
     * Offender UUIDs are kept in insertion order and persisted as a list of int-array tags.
     */
    public List<UUID> offenders = new ArrayList<>();
    public ResourceLocation primaryQuest;
    public ResourceLocation sideQuest;
    public ResourceLocation rewardLoot;
    public int rewardXp;
    public ResourceLocation findItem;
    public BlockPos chestAnchor;
    /**
     * Persisted as a list of compounds, each holding a three-int array under p, the same layout
     * posList uses for the other position lists.
     */
    public List<BlockPos> leaderAnchors = new ArrayList<>();
    public BoundingBox box;
    /**
     * Optional block capture of the site, nested in the compound under snapshot using
     * SiteSnapshot's own format.
     */
    public SiteSnapshot snapshot;
    public boolean revenge;
    /**
     * save writes this string without a null check, so it starts as an empty string, and a missing
     * tag also loads back as an empty string.
     */
    public String revengeCause = "";
    public int revengeChain;
    public boolean revengePending;
    public ResourceLocation lastLeaderType;
    public boolean primaryDone;
    public boolean sideDone;
    public boolean findCollected;
    public int questProgress;
    public int questNeeded;
    public int holdTicks;
    public int waveTicks;
    public BlockPos markPos;
    public ResourceLocation markBlock;
    /**
     * openedPos and planted are persisted through posList and read back through readPosList.
     */
    public List<BlockPos> openedPos = new ArrayList<>();
    /**
     * Persisted with the same int-array UUID encoding as offenders.
     */
    public List<UUID> openedEntities = new ArrayList<>();
    public List<BlockPos> planted = new ArrayList<>();

    public CompoundTag save() {
        // Required identifiers and the state name are written unconditionally; nullable ids and
        // positions are skipped when null, and every list is written even when empty.
        CompoundTag tag = new CompoundTag();
        tag.putString("key", key);
        tag.putString("dimension", dimension.toString());
        tag.putString("target", targetId.toString());
        tag.putString("structure", structureOrEventId.toString());
        tag.putBoolean("event", eventSite);
        tag.putString("rank", rankId.toString());
        tag.putString("state", state.name());
        tag.putLong("offerExpire", offerExpireGameTime);
        tag.putLong("acceptedExpire", acceptedExpireGameTime);
        tag.putLong("cooldownUntil", cooldownUntilGameTime);
        if (claimant != null) {
            tag.putUUID("claimant", claimant);
        }
        // UUIDs are written as int-array tags, which load reads back as TAG_INT_ARRAY lists.
        ListTag offendersTag = new ListTag();
        for (UUID id : offenders) {
            offendersTag.add(NbtUtils.createUUID(id));
        }
        tag.put("offenders", offendersTag);
        if (primaryQuest != null) {
            tag.putString("primary", primaryQuest.toString());
        }
        if (sideQuest != null) {
            tag.putString("side", sideQuest.toString());
        }
        if (rewardLoot != null) {
            tag.putString("rewardLoot", rewardLoot.toString());
        }
        tag.putInt("rewardXp", rewardXp);
        if (findItem != null) {
            tag.putString("findItem", findItem.toString());
        }
        if (chestAnchor != null) {
            // Positions are stored as x, y, z int arrays, and load accepts only arrays of length
            // three.
            tag.putIntArray("chest", new int[]{chestAnchor.getX(), chestAnchor.getY(), chestAnchor.getZ()});
        }
        ListTag anchors = new ListTag();
        for (BlockPos pos : leaderAnchors) {
            CompoundTag p = new CompoundTag();
            p.putIntArray("p", new int[]{pos.getX(), pos.getY(), pos.getZ()});
            anchors.add(p);
        }
        tag.put("anchors", anchors);
        if (box != null) {
            // Stored as min x, y, z then max x, y, z, the order the six-element check in load
            // expects.
            tag.putIntArray("box", new int[]{box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()});
        }
        if (snapshot != null) {
            // The snapshot can hold one entry per block of the site, so this nested tag grows with
            // the captured volume.
            tag.put("snapshot", snapshot.save());
        }
        tag.putBoolean("revenge", revenge);
        tag.putString("revengeCause", revengeCause);
        tag.putInt("revengeChain", revengeChain);
        tag.putBoolean("revengePending", revengePending);
        if (lastLeaderType != null) {
            tag.putString("lastLeader", lastLeaderType.toString());
        }
        tag.putBoolean("primaryDone", primaryDone);
        tag.putBoolean("sideDone", sideDone);
        tag.putBoolean("findCollected", findCollected);
        tag.putInt("questProgress", questProgress);
        tag.putInt("questNeeded", questNeeded);
        tag.putInt("holdTicks", holdTicks);
        tag.putInt("waveTicks", waveTicks);
        if (markPos != null) {
            tag.putIntArray("mark", new int[]{markPos.getX(), markPos.getY(), markPos.getZ()});
        }
        if (markBlock != null) {
            tag.putString("markBlock", markBlock.toString());
        }
        // Opened entity UUIDs use the same int-array encoding as offenders so that one loader
        // pattern reads both.
        tag.put("opened", posList(openedPos));
        ListTag openedMobs = new ListTag();
        for (UUID id : openedEntities) {
            openedMobs.add(NbtUtils.createUUID(id));
        }
        tag.put("openedEntities", openedMobs);
        tag.put("planted", posList(planted));
        return tag;
    }

    public static SiteRecord load(CompoundTag tag) {
        // Required fields are read without presence checks: a missing string tag reads as an empty
        // string, and that value is what ResourceLocation.parse and State.valueOf receive.
        SiteRecord record = new SiteRecord();
        record.key = tag.getString("key");
        record.dimension = ResourceLocation.parse(tag.getString("dimension"));
        record.targetId = ResourceLocation.parse(tag.getString("target"));
        record.structureOrEventId = ResourceLocation.parse(tag.getString("structure"));
        record.eventSite = tag.getBoolean("event");
        record.rankId = ResourceLocation.parse(tag.getString("rank"));
        record.state = State.valueOf(tag.getString("state"));
        record.offerExpireGameTime = tag.getLong("offerExpire");
        record.acceptedExpireGameTime = tag.getLong("acceptedExpire");
        record.cooldownUntilGameTime = tag.getLong("cooldownUntil");
        // hasUUID checks for the int-array form that putUUID writes, so a claimant stored any
        // other way stays null.
        if (tag.hasUUID("claimant")) {
            record.claimant = tag.getUUID("claimant");
        }
        // getList returns an empty list when the stored element type differs, so mismatched
        // entries load as no offenders.
        ListTag offendersTag = tag.getList("offenders", Tag.TAG_INT_ARRAY);
        for (Tag t : offendersTag) {
            record.offenders.add(NbtUtils.loadUUID(t));
        }
        // Optional ids are parsed only when their key exists, mirroring the null checks in save.
        if (tag.contains("primary")) {
            record.primaryQuest = ResourceLocation.parse(tag.getString("primary"));
        }
        if (tag.contains("side")) {
            record.sideQuest = ResourceLocation.parse(tag.getString("side"));
        }
        if (tag.contains("rewardLoot")) {
            record.rewardLoot = ResourceLocation.parse(tag.getString("rewardLoot"));
        }
        record.rewardXp = tag.getInt("rewardXp");
        if (tag.contains("findItem")) {
            record.findItem = ResourceLocation.parse(tag.getString("findItem"));
        }
        // The chest anchor is kept only when exactly three ints were stored; otherwise it stays
        // null.
        if (tag.contains("chest")) {
            int[] c = tag.getIntArray("chest");
            if (c.length == 3) {
                record.chestAnchor = new BlockPos(c[0], c[1], c[2]);
            }
        }
        // Anchors whose array is not exactly three ints are dropped without error.
        ListTag anchors = tag.getList("anchors", Tag.TAG_COMPOUND);
        for (int i = 0; i < anchors.size(); i++) {
            int[] p = anchors.getCompound(i).getIntArray("p");
            if (p.length == 3) {
                record.leaderAnchors.add(new BlockPos(p[0], p[1], p[2]));
            }
        }
        // A box array of any length other than six leaves box null rather than building a partial
        // box.
        if (tag.contains("box")) {
            int[] b = tag.getIntArray("box");
            if (b.length == 6) {
                record.box = new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]);
            }
        }
        if (tag.contains("snapshot")) {
            // The nested compound is handed to SiteSnapshot.load, which rebuilds the entry list
            // from it.
            record.snapshot = SiteSnapshot.load(tag.getCompound("snapshot"));
        }
        // Missing boolean and int tags read as false and 0, so a compound without revenge data
        // loads as a plain site.
        record.revenge = tag.getBoolean("revenge");
        record.revengeCause = tag.getString("revengeCause");
        record.revengeChain = tag.getInt("revengeChain");
        record.revengePending = tag.getBoolean("revengePending");
        if (tag.contains("lastLeader")) {
            record.lastLeaderType = ResourceLocation.parse(tag.getString("lastLeader"));
        }
        record.primaryDone = tag.getBoolean("primaryDone");
        record.sideDone = tag.getBoolean("sideDone");
        record.findCollected = tag.getBoolean("findCollected");
        record.questProgress = tag.getInt("questProgress");
        record.questNeeded = tag.getInt("questNeeded");
        record.holdTicks = tag.getInt("holdTicks");
        record.waveTicks = tag.getInt("waveTicks");
        if (tag.contains("mark")) {
            int[] m = tag.getIntArray("mark");
            if (m.length == 3) {
                record.markPos = new BlockPos(m[0], m[1], m[2]);
            }
        }
        if (tag.contains("markBlock")) {
            record.markBlock = ResourceLocation.parse(tag.getString("markBlock"));
        }
        // Positions are appended to the list already on the new record, keeping the initialised
        // list instance.
        record.openedPos.addAll(readPosList(tag.getList("opened", Tag.TAG_COMPOUND)));
        // Read with the same int-array element type that save uses, as with offenders.
        ListTag openedMobs = tag.getList("openedEntities", Tag.TAG_INT_ARRAY);
        for (Tag t : openedMobs) {
            record.openedEntities.add(NbtUtils.loadUUID(t));
        }
        record.planted.addAll(readPosList(tag.getList("planted", Tag.TAG_COMPOUND)));
        return record;
    }

    /**
     * Each position becomes a compound with one three-int array under p, the same layout save uses
     * for leader anchors.
     */
    private static ListTag posList(List<BlockPos> positions) {
        ListTag list = new ListTag();
        for (BlockPos pos : positions) {
            CompoundTag p = new CompoundTag();
            p.putIntArray("p", new int[]{pos.getX(), pos.getY(), pos.getZ()});
            list.add(p);
        }
        return list;
    }

    /**
     * Inverse of posList; a compound whose p array is missing or not exactly three ints is skipped
     * instead of producing a position.
     */
    private static List<BlockPos> readPosList(ListTag list) {
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int[] p = list.getCompound(i).getIntArray("p");
            if (p.length == 3) {
                positions.add(new BlockPos(p[0], p[1], p[2]));
            }
        }
        return positions;
    }

    /**
     * Wraps the nullable field so callers can test for a side quest without a null check.
     */
    public Optional<ResourceLocation> sideQuest() {
        return Optional.ofNullable(sideQuest);
    }
}
