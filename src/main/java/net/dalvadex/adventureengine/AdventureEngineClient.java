/*
 * Client-side counterpart of the entry point. It hands HUD and screen callbacks to NetworkClient,
 * registers three keybinds, a GUI layer and a level renderer, and polls the keys on every client
 * tick. Key presses become SiteActionC2SPayload messages for the site whose plaque AdventureHud
 * currently shows, with true meaning accept and false meaning leave. Whether a press is sent
 * depends only on the plaque state last received from the server, so the client never decides the
 * outcome itself.
 */
package net.dalvadex.adventureengine;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dalvadex.adventureengine.client.AdventureHud;
import net.dalvadex.adventureengine.client.ClientScreens;
import net.dalvadex.adventureengine.client.SiteBoxRenderer;
import net.dalvadex.adventureengine.network.NetworkClient;
import net.dalvadex.adventureengine.network.SiteActionC2SPayload;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only wiring: keybinds, the screen-pinned plaque, the site box renderer,
 * screen notices and the aftermath notice. Loaded only on the client dist.
 */
@Mod(value = AdventureEngine.MODID, dist = Dist.CLIENT)
public class AdventureEngineClient {

    /** G — expand the plaque. */
    public static final KeyMapping EXPAND = new KeyMapping("key.adventure_engine.expand",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G,
            "key.categories.adventure_engine");
    /** Y — accept a live offer at a site. */
    public static final KeyMapping ACCEPT = new KeyMapping("key.adventure_engine.accept",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y,
            "key.categories.adventure_engine");
    /** H — leave an offer or abandon an accepted contract. */
    public static final KeyMapping LEAVE = new KeyMapping("key.adventure_engine.leave",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H,
            "key.categories.adventure_engine");

    public AdventureEngineClient(IEventBus modBus, ModContainer container) {
        // Supplies NeoForge's built-in config screen as this mod's entry in the mod list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // The callbacks are assigned here so the shared network package reaches client classes
        // only through these references, never by naming them.
        NetworkClient.openAftermath = ClientScreens::openAftermath;
        NetworkClient.siteHud = AdventureHud::applyHud;
        NetworkClient.screenNotice = AdventureHud::applyNotice;

        modBus.addListener(AdventureEngineClient::registerKeys);
        modBus.addListener(AdventureEngineClient::registerGuiLayers);
        NeoForge.EVENT_BUS.addListener(AdventureEngineClient::onClientTick);
        // The world-space site box is drawn from the game bus's level render event, not from the
        // GUI layer.
        NeoForge.EVENT_BUS.addListener(SiteBoxRenderer::onRenderLevel);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(EXPAND);
        event.register(ACCEPT);
        event.register(LEAVE);
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // The layer is registered above the vanilla boss overlay, so both the notice and the
        // plaque paint after it.
        event.registerAbove(VanillaGuiLayers.BOSS_OVERLAY,
                AdventureEngine.id("site_hud"), AdventureHud::render);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player, or while any screen is open, the tick does nothing.
        if (mc.player == null || mc.screen != null) return;

        // Drop stray presses while no plaque is shown.
        if (!AdventureHud.hasActivePlaque()) {
            // Each call discards one queued press, so a press made while no plaque was shown is
            // not replayed against the next site that appears.
            ACCEPT.consumeClick();
            LEAVE.consumeClick();
            return;
        }

        // The key is read once per tick, so every press handled in this tick targets the same
        // site.
        String siteKey = AdventureHud.activeSiteKey();

        // The loop drains every queued press. Because isOffered cannot change inside the loop,
        // several presses in one tick each send their own packet.
        while (ACCEPT.consumeClick()) {
            if (AdventureHud.isOffered()) {
                PacketDistributor.sendToServer(new SiteActionC2SPayload(siteKey, true));
            }
        }
        while (LEAVE.consumeClick()) {
            // canLeave is true both for an open offer and for an accepted contract, so this one
            // key declines or abandons, and false marks the payload as a leave.
            if (AdventureHud.canLeave()) {
                PacketDistributor.sendToServer(new SiteActionC2SPayload(siteKey, false));
            }
        }
    }
}
