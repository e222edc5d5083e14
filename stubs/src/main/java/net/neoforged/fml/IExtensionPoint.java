// Stand-in for FML's IExtensionPoint: NeoForge is not served here.
package net.neoforged.fml;

/** Marker for the extension types a mod container can hold. */
public interface IExtensionPoint {
}
