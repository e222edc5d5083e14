// Stand-in for Minecraft's Holder: the game is not served here.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registered value with its key and tags. */
public interface Holder<T> {
    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value, Set.of());
    }

    /** A holder owned by a registry (or a direct one without a key). */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        public ResourceKey<T> key() { return key; }

        public T value() { return value; }

        @Override
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
