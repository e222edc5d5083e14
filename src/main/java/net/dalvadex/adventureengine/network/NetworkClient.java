package net.dalvadex.adventureengine.network;

import java.util.function.Consumer;

/**
 * Client-side handler slots for the network payloads. The defaults do nothing until
 * client code replaces them.
 */
public final class NetworkClient {

    /**
     * Client code replaces these slots. Until it does, a received payload is silently ignored.
     */
    public static Consumer<OpenAftermathS2CPayload> openAftermath = p -> {};
    public static Consumer<SiteHudS2CPayload> siteHud = p -> {};
    public static Consumer<ScreenNoticeS2CPayload> screenNotice = p -> {};

    private NetworkClient() {}
}
