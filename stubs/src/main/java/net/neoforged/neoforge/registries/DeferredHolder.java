// Stand-in for NeoForge's DeferredHolder: NeoForge is not served here.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

/** A registry entry that is bound when the launcher posts {@link RegisterEvent}. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private volatile T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        T bound = value;
        if (bound == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key.location());
        }
        return bound;
    }

    void bind(T bound) {
        if (value != null) {
            throw new IllegalStateException("Already bound: " + key.location());
        }
        value = bound;
    }
}
