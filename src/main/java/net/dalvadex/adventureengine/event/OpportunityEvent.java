/*
 * Event that reports a site state change, carrying which kind of change occurred, the affected
 * site record and the player involved. All three values are set once in the constructor and
 * exposed only through getters.
 */
package net.dalvadex.adventureengine.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.dalvadex.adventureengine.opportunity.SiteRecord;

/**
 * Fired when a site changes state: discovery, acceptance, completion, lapse, failure.
 */
public class OpportunityEvent extends Event {

    public enum Kind { DISCOVERED, ACCEPTED, COMPLETED, LAPSED, FAILED }

    private final Kind kind;
    private final SiteRecord site;
    private final ServerPlayer player;

    /**
     * Stores its arguments as given, without null checks.
     */
    public OpportunityEvent(Kind kind, SiteRecord site, ServerPlayer player) {
        this.kind = kind;
        this.site = site;
        this.player = player;
    }

    public Kind kind() { return kind; }

    public SiteRecord site() { return site; }

    public ServerPlayer player() { return player; }
}
