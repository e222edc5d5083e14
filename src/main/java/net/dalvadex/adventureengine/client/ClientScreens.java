package net.dalvadex.adventureengine.client;

import net.dalvadex.adventureengine.network.OpenAftermathS2CPayload;

/**
 * Routes server screen payloads to client HUD code. Passed to {@code NetworkClient}
 * as a method reference so the shared network layer never touches a client class.
 */
public final class ClientScreens {
    private ClientScreens() {}

    /** Shows the after-action recap as a screen notice. */
    public static void openAftermath(OpenAftermathS2CPayload payload) {
        // The recap appears as the centred notice, not as a full screen, and replaces any notice
        // already showing.
        AdventureHud.applyAftermath(payload);
    }
}
