// Stand-in for NeoForge's IKeyConflictContext: NeoForge is not served here.
package net.neoforged.neoforge.client.settings;

/** When a key binding applies. */
public interface IKeyConflictContext {
    boolean isActive();
}
