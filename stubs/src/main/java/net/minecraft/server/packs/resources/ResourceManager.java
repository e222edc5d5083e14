// Stand-in for Minecraft's ResourceManager: the game is not served here.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Data pack files; see {@link ClasspathResources} for the one implementation. */
public interface ResourceManager {
    /** Files under {@code data/<ns>/<path>/}, keyed {@code <ns>:<path>/<rest>}, that pass the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
