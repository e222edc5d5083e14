/*
 * Builds the /adventure command tree and sends each subcommand to a handler that finds a site
 * record for the calling player and passes it to the opportunity service. Player-bound handlers
 * resolve the player's server level and look up a SiteRecord in WorldSitesData. When no site is
 * found they send a translated "no site" failure. Cooldown resets clean up a site's binds and then
 * delete its record, while the debug branch assembles and stores a new event site around the
 * player. Each handler returns 1 on success and 0 on failure as the command result.
 */
package net.dalvadex.adventureengine.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.data.ConfigOverlay;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.TargetDefinition;
import net.dalvadex.adventureengine.opportunity.OpportunityAssembler;
import net.dalvadex.adventureengine.opportunity.OpportunityService;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.WorldSitesData;

public final class AdventureCommands {
    private AdventureCommands() {
    }

    /**
     * The reload, cooldown and debug literals require permission level 2. A requirement on a
     * literal also covers its children, so "cooldown all" and "debug event" are gated as well. The
     * site branch has no requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("adventure")
                .then(Commands.literal("reload").requires(source -> source.hasPermission(2))
                        .executes(AdventureCommands::reload))
                .then(Commands.literal("site")
                        .executes(AdventureCommands::inspect)
                        .then(Commands.literal("accept").executes(AdventureCommands::accept))
                        .then(Commands.literal("leave").executes(AdventureCommands::leave)))
                .then(Commands.literal("cooldown").requires(source -> source.hasPermission(2))
                        .executes(AdventureCommands::resetHere)
                        .then(Commands.literal("all").executes(AdventureCommands::resetAll)))
                .then(Commands.literal("debug").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("event").executes(AdventureCommands::debugEvent))));
    }

    /**
     * The reload summary comes from ConfigOverlay.apply and is broadcast to operators because the
     * second argument is true.
     */
    private static int reload(CommandContext<CommandSourceStack> context) {
        String summary = ConfigOverlay.apply();
        context.getSource().sendSuccess(() -> Component.literal(summary), true);
        return 1;
    }

    private static int inspect(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        // getPlayer is null for a non-player source such as the console. The pattern match both
        // checks that the level is a ServerLevel and binds it for the lookup below.
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return 0;
        }
        SiteRecord site = WorldSitesData.get(level).at(player.blockPosition());
        if (site == null) {
            context.getSource().sendFailure(Component.translatable("adventure_engine.message.no_site"));
            return 0;
        }
        OpportunityService.openOffer(player, site);
        return 1;
    }

    private static int accept(CommandContext<CommandSourceStack> context) {
        return act(context, true);
    }

    private static int leave(CommandContext<CommandSourceStack> context) {
        return act(context, false);
    }

    /**
     * Accept and leave share the same lookup and differ only in the service call. The service
     * returns the message, which is sent only to the caller because broadcast is false.
     */
    private static int act(CommandContext<CommandSourceStack> context, boolean accept) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return 0;
        }
        SiteRecord site = WorldSitesData.get(level).at(player.blockPosition());
        if (site == null) {
            context.getSource().sendFailure(Component.translatable("adventure_engine.message.no_site"));
            return 0;
        }
        Component result = accept
                ? OpportunityService.accept(player, site)
                : OpportunityService.leave(player, site);
        context.getSource().sendSuccess(() -> result, false);
        return 1;
    }

    private static int resetHere(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return 0;
        }
        // This handler uses covering with an argument of 48, while the site commands use at.
        SiteRecord site = WorldSitesData.get(level).covering(player.blockPosition(), 48);
        if (site == null) {
            context.getSource().sendFailure(Component.translatable("adventure_engine.message.no_site"));
            return 0;
        }
        // The HUD is cleared after the wipe so the player is not left looking at a site whose
        // record is gone.
        wipe(level, site);
        OpportunityService.clearHud(player);
        context.getSource().sendSuccess(() -> Component.literal("Reset site cooldown: " + site.key), true);
        return 1;
    }

    private static int resetAll(CommandContext<CommandSourceStack> context) {
        ServerLevel level = context.getSource().getLevel();
        WorldSitesData data = WorldSitesData.get(level);
        int count = 0;
        // The stream is copied to a list first because wipe removes records from the same data
        // object. Iterating the snapshot keeps those removals away from the collection being
        // looped over.
        for (SiteRecord site : data.all().stream().toList()) {
            wipe(level, site);
            count++;
        }
        ServerPlayer player = context.getSource().getPlayer();
        if (player != null) {
            OpportunityService.clearHud(player);
        }
        // This effectively final copy is needed because the message lambda cannot capture the
        // counter that the loop changes.
        int cleared = count;
        // The count sets the plural: 1 gives "Reset 1 site cooldown" and 3 gives "Reset 3 site
        // cooldowns".
        context.getSource().sendSuccess(() -> Component.literal("Reset " + cleared + " site cooldown"
                + (cleared == 1 ? "" : "s")), true);
        // The command reports success (at least 1) even when there were no sites to reset.
        return Math.max(1, cleared);
    }

    /**
     * Binds are cleaned up while the record still exists, and only then is the record removed by
     * its key.
     */
    private static void wipe(ServerLevel level, SiteRecord site) {
        OpportunityService.cleanupBinds(level, site);
        WorldSitesData.get(level).remove(site.key);
    }

    private static int debugEvent(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return 0;
        }
        // The event target is the best event match for the debug_skirmish id, so a debug event
        // only works if content defines a target for that id.
        TargetDefinition target = ContentIndex.bestEventTarget(AdventureEngine.id("debug_skirmish")).orElse(null);
        if (target == null) {
            context.getSource().sendFailure(Component.literal("No debug event target loaded"));
            return 0;
        }
        BlockPos pos = player.blockPosition();
        // The box spans x and z from -8 to +8 (17 blocks each) and y from -2 to +6 (9 blocks)
        // around the player's block.
        BoundingBox box = new BoundingBox(pos.getX() - 8, pos.getY() - 2, pos.getZ() - 8,
                pos.getX() + 8, pos.getY() + 6, pos.getZ() + 8);
        SiteRecord record = OpportunityAssembler.assemble(player, level, target,
                AdventureEngine.id("debug_skirmish"), true, box, false, "", 0, null, null, null);
        if (record == null) {
            context.getSource().sendFailure(Component.literal("Could not assemble debug event"));
            return 0;
        }
        // The record is stored before the titles are shown so that the site commands can find the
        // new site afterwards.
        WorldSitesData.get(level).put(record);
        OpportunityService.showApproachTitles(player, record, false);
        context.getSource().sendSuccess(() -> Component.literal("Debug event offered"), true);
        return 1;
    }
}
