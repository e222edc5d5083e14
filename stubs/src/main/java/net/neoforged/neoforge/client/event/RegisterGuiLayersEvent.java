// Stand-in for NeoForge's RegisterGuiLayersEvent: NeoForge is not served here.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: mods place their GUI layers among the vanilla ones. */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<ResourceLocation> ids = new ArrayList<>();
    private final List<LayeredDraw.Layer> layers = new ArrayList<>();

    /** Stand-in: starts from the vanilla layers, in drawing order (bottom first). */
    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> vanilla) {
        vanilla.forEach((id, layer) -> {
            ids.add(id);
            layers.add(layer);
        });
    }

    /** Draws {@code layer} right above {@code other}. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = ids.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("No GUI layer " + other + " to register " + id + " above");
        if (ids.contains(id)) throw new IllegalArgumentException("GUI layer already registered: " + id);
        ids.add(at + 1, id);
        layers.add(at + 1, layer);
    }

    /** Stand-in: every layer by id, in drawing order (bottom first). */
    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() {
        Map<ResourceLocation, LayeredDraw.Layer> out = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) out.put(ids.get(i), layers.get(i));
        return out;
    }
}
