/*
 * Keeps the level's site records in saved data named "adventure_engine_sites", keyed by site key.
 * Records are written as a list of compounds under "sites" and rebuilt by load. put and remove
 * mark the data dirty, while records changed in place through get or all are not marked by this
 * class. Queries pick a record by state and horizontal distance, by a state-then-zone score among
 * sites that contain a position, or, for the HUD, the top-scored site only when it gives the
 * position a zone.
 */
package net.dalvadex.adventureengine.opportunity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The world's persistent site index. */
public final class WorldSitesData extends SavedData {

    private final Map<String, SiteRecord> sites = new HashMap<>();

    public static WorldSitesData get(ServerLevel level) {
        // Reuses the stored instance if present; otherwise it loads from disk or creates an empty
        // index.
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(WorldSitesData::new, WorldSitesData::load), "adventure_engine_sites");
    }

    public static WorldSitesData load(CompoundTag tag, HolderLookup.Provider provider) {
        WorldSitesData data = new WorldSitesData();
        // A duplicate key keeps the later record.
        ListTag list = tag.getList("sites", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            SiteRecord record = SiteRecord.load(list.getCompound(i));
            data.sites.put(record.key, record);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // Record order in the list follows HashMap iteration, so it is not stable between saves.
        for (SiteRecord record : sites.values()) list.add(record.save());
        tag.put("sites", list);
        return tag;
    }

    public SiteRecord get(String key) {
        return sites.get(key);
    }

    public void put(SiteRecord record) {
        sites.put(record.key, record);
        setDirty();
    }

    /** Deletes a site's index entry. */
    public void remove(String key) {
        sites.remove(key);
        setDirty();
    }

    /**
     * Returns the live map view; callers that may change the map while iterating must copy it
     * first.
     */
    public Collection<SiteRecord> all() {
        return sites.values();
    }

    /** The nearest site record in the given state. */
    public SiteRecord nearest(SiteRecord.State state, BlockPos pos) {
        // An empty index or no record in the state returns null.
        SiteRecord best = null;
        double bestDist = Double.MAX_VALUE;
        for (SiteRecord record : sites.values()) {
            if (record.state != state || record.box == null) continue;
            double dx = pos.getX() - (record.box.minX() + record.box.maxX()) / 2.0;
            double dz = pos.getZ() - (record.box.minZ() + record.box.maxZ()) / 2.0;
            // Squared horizontal distance to the box centre, ignoring Y; a position at x 10, z 0
            // and a box from 0 to 10 on both axes gives dx 5, dz -5, dist 50.
            double dist = dx * dx + dz * dz;
            // The strict comparison keeps the first record met on a tie.
            if (dist < bestDist) {
                bestDist = dist;
                best = record;
            }
        }
        return best;
    }

    public SiteRecord at(BlockPos pos) {
        // Uses the vicinity padding of 16.
        return covering(pos, SiteZone.VICINITY_PADDING);
    }

    /** Resolves overlapping expanded sites: ACCEPTED > OFFERED > COOLDOWN,
     *  then the closer zone. */
    public SiteRecord covering(BlockPos pos, int padding) {
        SiteRecord best = null;
        int bestScore = Integer.MIN_VALUE;
        for (SiteRecord record : sites.values()) {
            if (record.box == null
                    || !SiteGeometry.inExpandedSite(record.box, pos, padding)) continue;
            SiteZone zone = SiteZone.of(record, pos);
            // The state score dominates because the zone score only ranges from -1 to 4, so an
            // ACCEPTED site whose zone is NONE scores 299 and still beats an OFFERED site in
            // APPROACH at 203.
            int stateScore = switch (record.state) {
                case ACCEPTED -> 300;
                case OFFERED -> 200;
                case COOLDOWN -> 100;
            };
            int zoneScore = switch (zone) {
                case ACTIVE -> 4;
                case APPROACH -> 3;
                case INTERIOR -> 2;
                case COLD -> 1;
                case VICINITY -> 0;
                case NONE -> -1;
            };
            int score = stateScore + zoneScore;
            // On equal scores the record met first in map iteration order is kept.
            if (score > bestScore) {
                bestScore = score;
                best = record;
            }
        }
        return best;
    }

    /** HUD lookup within 48 blocks; only sites with a zone other than NONE. */
    public SiteRecord bestForHud(BlockPos pos) {
        SiteRecord record = covering(pos, 48);
        // The NONE check applies only to the top-scored record, so a lower-scored site that does
        // give a zone is not considered.
        return record != null && SiteZone.of(record, pos) != SiteZone.NONE ? record : null;
    }
}
