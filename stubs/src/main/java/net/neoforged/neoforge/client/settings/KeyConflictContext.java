// Stand-in for NeoForge's KeyConflictContext: NeoForge is not served here.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/** The key binding contexts the mod uses. */
public enum KeyConflictContext implements IKeyConflictContext {
    /** Playing, with no screen open. */
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().screen == null;
        }
    }
}
