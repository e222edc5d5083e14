package net.dalvadex.adventureengine.opportunity;

import net.minecraft.core.BlockPos;

/**
 * Raumzonen innerhalb der erweiterten Site-Box: verschiedene Annaeherungstiefen,
 * kein Radius um einen Spawn-Punkt.
 */
public enum SiteZone {
    /** Kein Geschehen in Reichweite. */
    NONE,
    /** Erweitertes Umfeld der Box. */
    VICINITY,
    /** Annahmefreundliche Vorbereichszone direkt vor dem Einsatz. */
    APPROACH,
    /** Echtes Interieur, aber ohne bereits ACCEPTED Vertrag. */
    INTERIOR,
    /** Angenommener Vertrag, Spielerin innerhalb der erweiterten Einsatzzone. */
    ACTIVE,
    /** Site in Abklingzeit, Spielerin im Umfeld. */
    COLD;

    /**
     * Padding for VICINITY and COLD. ACTIVE uses 48 and INTERIOR uses 2.
     */
    public static final int VICINITY_PADDING = 16;

    /** Annahme nur in den vorbereitenden Zonen, niemals aus dem Umfeld. */
    public boolean allowsAccept() {
        return this == APPROACH || this == INTERIOR;
    }

    /** Client-Hinweistext, HUD-tauglich. */
    public String hintKey() {
        return hintKey(false);
    }

    /**
     * Event-Sites erhalten im Umfeld einen eigenen Hinweistext.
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
