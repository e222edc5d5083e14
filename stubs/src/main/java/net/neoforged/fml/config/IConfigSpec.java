// Stand-in for FML's IConfigSpec: NeoForge is not served here.
package net.neoforged.fml.config;

/** A config specification a mod registers with its container. */
public interface IConfigSpec {
}
