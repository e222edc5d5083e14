/*
 * On each server player's post-tick, when opportunities and quests are both enabled and the
 * DISCOVERY_INTERVAL tick is due, it checks every registered structure for a valid start with a
 * piece at the player's block position. For each hit that ContentIndex maps to a target, it builds
 * a key from the dimension, structure id and box. Keys WorldSitesData already holds are skipped,
 * so a structure instance is discovered at most once whatever its later state. New sites come from
 * OpportunityAssembler and are stored, then posted as a DISCOVERED OpportunityEvent and shown to
 * the player as approach titles.
 */
package net.dalvadex.adventureengine.opportunity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.dalvadex.adventureengine.config.EngineConfig;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.TargetDefinition;
import net.dalvadex.adventureengine.event.OpportunityEvent;

/**
 * Discovers opportunities: periodically checks which structures have a piece at the player's
 * position; for one with a registered target and no record yet, builds a {@link SiteRecord},
 * persists it and announces the discovery to that player.
 */
public final class DiscoveryHandler {

    private DiscoveryHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!EngineConfig.opportunitiesEnabled() || !EngineConfig.questsEnabled()) {
            return;
        }
        // The check uses the player's own tick count. With an interval of 40, a player scans on
        // its ticks 0, 40, 80 and so on, so different players scan at different moments.
        if (player.tickCount % EngineConfig.DISCOVERY_INTERVAL.get() != 0) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        scan(player, level);
    }

    private static void scan(ServerPlayer player, ServerLevel level) {
        Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        WorldSitesData sites = WorldSitesData.get(level);
        // Every structure in the registry is tested on each scan. Overlapping structures at one
        // spot can each yield a site in the same pass.
        structures.holders().forEach(holder -> {
            ResourceLocation structureId = holder.key().location();
            StructureStart start = level.structureManager().getStructureWithPieceAt(player.blockPosition(), holder.value());
            if (start == null || !start.isValid()) {
                return;
            }
            TargetDefinition target = ContentIndex.bestStructureTarget(structureId, holder).orElse(null);
            if (target == null) {
                return;
            }
            // Must match the key format OpportunityAssembler gives site.key. Otherwise the
            // duplicate check below would never find the stored record.
            String key = level.dimension().location() + "|" + structureId + "|"
                    + SiteGeometry.boxKey(start.getBoundingBox());
            if (sites.get(key) != null) {
                return; // already discovered (in any state)
            }
            // Plain discovery uses no event site, no revenge cause or chain, no previous rank, no
            // leader type and no offenders. The assembler returns null when no rank or primary
            // quest fits.
            SiteRecord site = OpportunityAssembler.assemble(player, level, target, structureId,
                    false, start.getBoundingBox(), false, "", 0, null, null, null);
            if (site == null) {
                return;
            }
            // The site is stored before the event is posted and the titles are shown.
            sites.put(site);
            NeoForge.EVENT_BUS.post(new OpportunityEvent(OpportunityEvent.Kind.DISCOVERED, site, player));
            OpportunityService.showApproachTitles(player, site, false);
        });
    }
}
