// Stand-in for NeoForge's Dist: NeoForge is not served here.
package net.neoforged.api.distmarker;

/** The physical side a mod class is loaded on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
