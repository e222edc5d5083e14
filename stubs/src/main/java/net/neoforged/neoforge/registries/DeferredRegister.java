// Stand-in for NeoForge's DeferredRegister: NeoForge is not served here.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** Collects entries of one registry; binds their holders when {@link RegisterEvent} is posted. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Set<String> names = new HashSet<>();
    private final List<Consumer<RegisterEvent>> binders = new ArrayList<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static DataComponents createDataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
        return new DataComponents(registryKey, namespace);
    }

    protected <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        if (!names.add(name)) {
            throw new IllegalArgumentException("Duplicate registration " + namespace + ":" + name);
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, id));
        binders.add(event -> {
            I value = factory.get();
            event.register(registryKey, id, () -> value);
            // Binds the holder straight to the created value; NeoForge's holders instead look
            // their value up in the registry by key.
            holder.bind(value);
        });
        return holder;
    }

    public void register(IEventBus modBus) {
        if (registered) {
            throw new IllegalStateException("DeferredRegister " + namespace + " is already registered to a bus");
        }
        registered = true;
        // Runs every binder on each RegisterEvent without checking which registry the event is
        // for; NeoForge's listener acts only on the event posted for this register's registry.
        modBus.addListener(RegisterEvent.class, event -> binders.forEach(binder -> binder.accept(event)));
    }

    public static final class DataComponents extends DeferredRegister<DataComponentType<?>> {
        private DataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
            super(registryKey, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(
                String name, UnaryOperator<DataComponentType.Builder<D>> builder) {
            return register(name, () -> builder.apply(DataComponentType.builder()).build());
        }
    }
}
