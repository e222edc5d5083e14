// Stand-in for NeoForge's RegisterKeyMappingsEvent: NeoForge is not served here.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: mods add their key bindings to the game's controls. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** Stand-in: the mappings registered, in order. */
    public List<KeyMapping> getKeyMappings() {
        return List.copyOf(mappings);
    }
}
