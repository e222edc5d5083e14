/*
 * Wires the mod into the loader when it is constructed. It adds mod-bus listeners for common setup
 * and network registration, and game-bus listeners for data reloads and command registration. It
 * also subscribes three handler classes and registers the common config spec. The ConfigOverlay
 * bootstrap is not run in the constructor but queued from common setup.
 */
package net.dalvadex.adventureengine;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.dalvadex.adventureengine.command.AdventureCommands;
import net.dalvadex.adventureengine.config.EngineConfig;
import net.dalvadex.adventureengine.data.ConfigOverlay;
import net.dalvadex.adventureengine.data.ContentReloadListener;
import net.dalvadex.adventureengine.network.ModNetworking;
import net.dalvadex.adventureengine.opportunity.DiscoveryHandler;
import net.dalvadex.adventureengine.opportunity.SiteTicker;
import net.dalvadex.adventureengine.quest.QuestEvents;
import net.dalvadex.adventureengine.registry.ModComponents;

import org.slf4j.Logger;

/**
 * Mod entry point: registers components, networking, reload listeners, commands,
 * game event handlers and the common config.
 */
@Mod(AdventureEngine.MODID)
public class AdventureEngine {
    public static final String MODID = "adventure_engine";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AdventureEngine(IEventBus modBus, ModContainer container) {
        ModComponents.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(ModNetworking::register);
        NeoForge.EVENT_BUS.addListener(AdventureEngine::onAddReloadListeners);
        NeoForge.EVENT_BUS.addListener(AdventureEngine::onRegisterCommands);
        // Passing a Class hooks only that class's static annotated subscriber methods, and no
        // instance is created.
        NeoForge.EVENT_BUS.register(DiscoveryHandler.class);
        NeoForge.EVENT_BUS.register(SiteTicker.class);
        NeoForge.EVENT_BUS.register(QuestEvents.class);

        // A COMMON config is loaded on both client and server.
        container.registerConfig(ModConfig.Type.COMMON, EngineConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the bootstrap on the main thread once parallel setup has finished, not
        // on a mod-loading worker thread.
        event.enqueueWork(ConfigOverlay::bootstrap);
    }

    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A fresh listener is added each time the event fires, which happens whenever server data
        // is loaded or reloaded.
        event.addListener(new ContentReloadListener());
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        AdventureCommands.register(event.getDispatcher());
    }

    /**
     * Builds ids in this mod's namespace, so id("site_hud") yields adventure_engine:site_hud.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
