// Stand-in for NeoForge's ClientTickEvent: NeoForge is not served here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {
    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
