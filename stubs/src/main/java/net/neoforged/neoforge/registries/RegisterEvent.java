// Stand-in for NeoForge's RegisterEvent: NeoForge is not served here.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once by the launcher on the mod bus for all registries; records what was registered. */
public class RegisterEvent extends Event implements IModBusEvent {
    public record Entry(ResourceKey<? extends Registry<?>> registry, ResourceLocation id, Object value) {
    }

    private final List<Entry> entries = new ArrayList<>();

    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        entries.add(new Entry(registryKey, name, valueSupplier.get()));
    }

    /** Launcher: every entry registered during the event, in order. */
    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
