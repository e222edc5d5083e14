// Stand-in for Minecraft's MappedRegistry: the game is not served here.
package net.minecraft.core;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Values by id in registration order, with tags; an optional default answers unknown ids. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public <V extends T> V register(ResourceLocation id, V value, Set<ResourceLocation> tags) {
        Set<TagKey<T>> tagKeys = new HashSet<>();
        for (ResourceLocation tag : tags) tagKeys.add(TagKey.create(key, tag));
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value, tagKeys));
        byValue.put(value, id);
        return value;
    }

    /** The value under the id; with a default id, its value answers an unknown id. */
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Lookup by key, with no default: an unknown id finds nothing. */
    public HolderGetter<T> asLookup() {
        return wanted -> Optional.ofNullable(byId.get(wanted.location()));
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream();
    }
}
