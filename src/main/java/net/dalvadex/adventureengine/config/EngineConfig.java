/*
 * Declares the engine's options through one shared NeoForge ModConfigSpec builder. They cover
 * module switches, offer and decline timers, anti-farm distances and the discovery scan interval,
 * and numeric values are limited to an inclusive range with a default. The built SPEC holds every
 * option, and code reads the current values through each field's get().
 */
package net.dalvadex.adventureengine.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EngineConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue MODULE_OPPORTUNITIES = BUILDER
            .comment("Discover and assemble adventure opportunities")
            .define("modules.opportunities", true);
    public static final ModConfigSpec.BooleanValue MODULE_QUESTS = BUILDER
            .comment("Roll and bind quests on opportunities")
            .define("modules.quests", true);

    /**
     * A range of 1 to 168 hours allows a cold period of between one hour and one week, with a
     * default of one day.
     */
    public static final ModConfigSpec.IntValue DECLINE_HOURS = BUILDER
            .comment("Hours a site stays cold after Leave, Decline, or offer timeout")
            .defineInRange("timers.declineHours", 24, 1, 168);
    public static final ModConfigSpec.IntValue OFFER_MINUTES = BUILDER
            .comment("Default offer lifetime if a target omits expiration.offer_minutes")
            .defineInRange("timers.offerMinutes", 25, 1, 240);
    public static final ModConfigSpec.BooleanValue PAUSE_ACCEPTED_WHEN_OFFLINE = BUILDER
            .comment("Pause the accepted timer while the claimant is offline")
            .define("timers.pauseAcceptedWhenOffline", true);

    public static final ModConfigSpec.IntValue CAPSULE_RADIUS = BUILDER
            .comment("Blocks around a spawn/chest anchor reverted from the discovery snapshot on Accept")
            .defineInRange("antiFarm.capsuleRadius", 7, 3, 16);
    /**
     * The spawn distance is limited to between 4 and 48 blocks, and the default of 16 keeps a
     * realized leader at least that far from the accepting player.
     */
    public static final ModConfigSpec.IntValue MIN_SPAWN_DISTANCE = BUILDER
            .comment("Minimum blocks between the accepting player and a realized leader spawn")
            .defineInRange("antiFarm.minSpawnDistance", 16, 4, 48);
    /**
     * The band may be 0, which according to its comment makes the whole site a single zone.
     */
    public static final ModConfigSpec.IntValue ACCEPT_EDGE_BAND = BUILDER
            .comment("Outer band used to tint the plaque as Approach versus Interior (0 treats the whole site as one zone)")
            .defineInRange("antiFarm.acceptEdgeBand", 6, 0, 24);

    /**
     * The default of 20 player ticks is one scan per second at the usual 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue DISCOVERY_INTERVAL = BUILDER
            .comment("Player ticks between structure discovery scans")
            .defineInRange("discovery.intervalTicks", 20, 5, 200);

    /**
     * Static fields are initialized in source order, so the SPEC built here contains only the
     * options declared above it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private EngineConfig() {
    }

    /**
     * These wrappers read the module switches on every call, so they reflect the currently loaded
     * config values.
     */
    public static boolean opportunitiesEnabled() {
        return MODULE_OPPORTUNITIES.get();
    }

    public static boolean questsEnabled() {
        return MODULE_QUESTS.get();
    }
}
