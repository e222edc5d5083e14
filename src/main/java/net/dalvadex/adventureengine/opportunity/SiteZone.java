package net.dalvadex.adventureengine.opportunity;

import net.minecraft.core.BlockPos;

/**
 * Zones within the expanded site box: depths of approach,
 * not a radius around a spawn point.
 */
public enum SiteZone {
    /** Nothing happening in range. */
    NONE,
    /** The wider surroundings of the box. */
    VICINITY,
    /** The approach band just before the site, where accepting is allowed. */
    APPROACH,
    /** The real interior, without an ACCEPTED contract yet. */
    INTERIOR,
    /** An accepted contract, with the player inside the expanded site zone. */
    ACTIVE,
    /** The site is in cooldown, with the player in its surroundings. */
    COLD;

    /**
     * Padding for VICINITY and COLD. ACTIVE uses 48 and INTERIOR uses 2.
     */
    public static final int VICINITY_PADDING = 16;

    /** Accepting works only in the approach zones, never from the vicinity. */
    public boolean allowsAccept() {
        return this == APPROACH || this == INTERIOR;
    }

    /** Translation key of the client hint line on the HUD. */
    public String hintKey() {
        return hintKey(false);
    }

    /**
     * Event sites get their own hint text in the vicinity.
     */
    public String hintKey(boolean eventSite) {
        return switch (this) {
            case NONE -> "adventure_engine.hud.zone.none";
            // Only the vicinity hint differs for event sites.
            case VICINITY -> "adventure_engine.hud.zone.vicinity"
                    + (eventSite ? ".event" : "");
            case APPROACH -> "adventure_engine.hud.zone.approach";
            case INTERIOR -> "adventure_engine.hud.zone.interior";
            case ACTIVE -> "adventure_engine.hud.zone.active";
            case COLD -> "adventure_engine.hud.zone.cold";
        };
    }

    public static SiteZone of(SiteRecord site, BlockPos pos) {
        if (site == null || site.box == null) return NONE;
        // State is checked before geometry. An ACCEPTED site is only ACTIVE or NONE, and a
        // COOLDOWN site only COLD or NONE.
        if (site.state == SiteRecord.State.ACCEPTED) {
            return SiteGeometry.inExpandedSite(site.box, pos, 48)
                    ? ACTIVE : NONE;
        }
        if (site.state == SiteRecord.State.COOLDOWN) {
            return SiteGeometry.inExpandedSite(site.box, pos, VICINITY_PADDING) ? COLD : NONE;
        }
        // The accept zone is tested before the interior, so a position in both is APPROACH.
        if (SiteGeometry.inAcceptZone(site.box, pos)) return APPROACH;
        if (SiteGeometry.inExpandedSite(site.box, pos, 2)) return INTERIOR;
        return SiteGeometry.inExpandedSite(site.box, pos, VICINITY_PADDING) ? VICINITY : NONE;
    }
}
