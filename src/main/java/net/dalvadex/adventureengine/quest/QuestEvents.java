/*
 * Routes world events to the quest logic of ACCEPTED sites. These are deaths, item pickups, a
 * periodic inventory scan, block breaks, main-hand block clicks and entity interactions. Each
 * handler finds its site from a site key in entity persistent data, from an item's stolen mark, or
 * from covering with a padding around the event position. It then ignores sites that are missing
 * or not ACCEPTED. Leader or reclaimer deaths complete the primary objective, and other deaths go
 * to QuestRuntime. A sneaking right-click on a reclaimer of a reclaim quest returns the stolen
 * goods.
 */
package net.dalvadex.adventureengine.quest;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.opportunity.OpportunityService;
import net.dalvadex.adventureengine.opportunity.SiteGeometry;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.WorldSitesData;
import net.dalvadex.adventureengine.registry.ModComponents;

/** Collects kill and pickup signals for the quests. */
public final class QuestEvents {

    private QuestEvents() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        LivingEntity victim = event.getEntity();
        String siteKey = victim.getPersistentData().getString(OpportunityService.TAG_SITE);
        // An empty string means the entity carries no site tag; it then counts for the site whose
        // box holds it, as a matching clear target.
        SiteRecord site = siteKey.isEmpty() ? WorldSitesData.get(level).covering(victim.blockPosition(), 0)
                : WorldSitesData.get(level).get(siteKey);
        // Deaths only count for ACCEPTED sites; any other state ignores them.
        if (site == null || site.state != SiteRecord.State.ACCEPTED) return;

        String role = victim.getPersistentData().getString(OpportunityService.TAG_ROLE);
        // Credit goes to the killing player, or, when the source has no player, to the site's
        // claimant if online; with neither the death is ignored.
        ServerPlayer player = event.getSource().getEntity() instanceof ServerPlayer killer
                ? killer : null;
        if (player == null && site.claimant != null) {
            player = level.getServer().getPlayerList().getPlayer(site.claimant);
        }
        if (player == null) return;

        if (OpportunityService.ROLE_LEADER.equals(role)
                || OpportunityService.ROLE_RECLAIMER.equals(role)) {
            // Offenders is kept free of duplicates.
            if (!site.offenders.contains(player.getUUID())) {
                site.offenders.add(player.getUUID());
            }
            OpportunityService.completePrimary(level, site, player);
            // Returning here keeps a leader or reclaimer death from also counting as a bound
            // death.
            return;
        }
        QuestRuntime.onBoundDeath(level, site, victim, player);
    }

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Read from the picked-up item entity after pickup.
        ItemStack stack = event.getItemEntity().getItem();
        ModComponents.StolenMark mark = stack.get(ModComponents.STOLEN_MARK.get());
        if (mark == null) return;

        SiteRecord site = WorldSitesData.get(level).get(mark.siteKey());
        if (site == null || site.state != SiteRecord.State.ACCEPTED) return;
        OpportunityService.markFindCollected(level, site, player);
    }

    /** A find carried as item state: its pickup is detected from the inventory every 10 ticks. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // Scanning every 10 ticks catches marked items that reach the inventory without a pickup
        // event.
        if (player.tickCount % 10 != 0) return;
        collectMarkedFinds(player, level);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Padding 2 includes blocks just outside the site box.
        SiteRecord site = WorldSitesData.get(level).covering(event.getPos(), 2);
        if (site == null || site.state != SiteRecord.State.ACCEPTED) return;
        QuestRuntime.onBlockBroken(level, site, player, event.getPos());
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // Right-click fires once per hand; only the main hand is handled so a click counts once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        SiteRecord site = WorldSitesData.get(level).covering(event.getPos(), 2);
        if (site == null || site.state != SiteRecord.State.ACCEPTED) return;
        QuestRuntime.onContainerUsed(level, site, player, event.getPos());
    }

    private static void collectMarkedFinds(ServerPlayer player, ServerLevel level) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            ModComponents.StolenMark mark = stack.get(ModComponents.STOLEN_MARK.get());
            if (mark == null) continue;
            SiteRecord site = WorldSitesData.get(level).get(mark.siteKey());
            // The findCollected check keeps later scans from reporting the same find again while
            // the marked item stays in the inventory.
            if (site != null && site.state == SiteRecord.State.ACCEPTED && !site.findCollected) {
                OpportunityService.markFindCollected(level, site, player);
            }
        }
    }

    /**
     * Loot containers as entities: both interaction hooks are routed to the same
     * decision method.
     */
    @SubscribeEvent
    public static void onInteractSpecific(
            PlayerInteractEvent.EntityInteractSpecific event) {
        // The result is ignored here, so this hook never cancels the event.
        tryOpenLootEntity(event.getEntity(), event.getTarget());
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // A loot container interaction takes priority and ends the handling.
        if (tryOpenLootEntity(player, event.getTarget())) return;
        if (!player.isShiftKeyDown()) return;

        String siteKey = event.getTarget().getPersistentData().getString(OpportunityService.TAG_SITE);
        if (siteKey.isEmpty()) return;
        String role = event.getTarget().getPersistentData().getString(OpportunityService.TAG_ROLE);
        if (!OpportunityService.ROLE_RECLAIMER.equals(role)) return;

        SiteRecord site = WorldSitesData.get(level).get(siteKey);
        if (site == null) return;
        QuestTemplate primary = ContentIndex.quest(site.primaryQuest);
        // Only reclaim objectives accept a returned item.
        if (primary == null || !primary.objective().isReclaim()) return;

        OpportunityService.returnStolen(level, site, player);
        // Canceling stops further handling of the interaction once the item has been returned.
        event.setCanceled(true);
    }

    private static boolean tryOpenLootEntity(Entity actor,
            Entity target) {
        if (!(actor instanceof ServerPlayer player)
                || !(player.level() instanceof ServerLevel level)) {
            return false;
        }
        if (SiteGeometry.isLootContainer(target)) {
            SiteRecord site = WorldSitesData.get(level)
                    .covering(target.blockPosition(), 16);
            if (site != null && site.state == SiteRecord.State.ACCEPTED) {
                return QuestRuntime.onEntityContainerUsed(level, site, player, target);
            }
        }
        return false;
    }
}
