/*
 * Registers this mod's four payload types with NeoForge during RegisterPayloadHandlersEvent, three
 * sent server to client and one client to server. Each registration pairs a payload type with its
 * stream codec and a static handler on the payload class.
 */
package net.dalvadex.adventureengine.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers all mod packet payloads. */
public final class ModNetworking {

    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The string passed here is the registrar's network version for every payload registered
        // through it.
        PayloadRegistrar r = event.registrar("7");
        r.playToClient(OpenAftermathS2CPayload.TYPE, OpenAftermathS2CPayload.STREAM_CODEC,
                (p, ctx) -> OpenAftermathS2CPayload.handleClient(p, ctx));
        r.playToClient(SiteHudS2CPayload.TYPE, SiteHudS2CPayload.STREAM_CODEC,
                (p, ctx) -> SiteHudS2CPayload.handleClient(p, ctx));
        r.playToClient(ScreenNoticeS2CPayload.TYPE, ScreenNoticeS2CPayload.STREAM_CODEC,
                (p, ctx) -> ScreenNoticeS2CPayload.handleClient(p, ctx));
        r.playToServer(SiteActionC2SPayload.TYPE, SiteActionC2SPayload.STREAM_CODEC,
                (p, ctx) -> SiteActionC2SPayload.handleServer(p, ctx));
    }
}
