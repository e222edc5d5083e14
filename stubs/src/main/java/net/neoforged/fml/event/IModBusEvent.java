// Stand-in for FML's IModBusEvent: NeoForge is not served here.
package net.neoforged.fml.event;

/** Marker for events posted on a mod's own event bus. */
public interface IModBusEvent {
}
