/*
 * Defines one item data component that marks a stack as stolen and records a site key string,
 * registered through a NeoForge deferred register. register must be handed the mod event bus for
 * the entry to exist. The value is saved with a map codec and sent to clients with a byte-stream
 * codec.
 */
package net.dalvadex.adventureengine.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.dalvadex.adventureengine.AdventureEngine;

public final class ModComponents {
    public static final DeferredRegister.DataComponents REGISTRY =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, AdventureEngine.MODID);

    /**
     * The holder resolves only after registration has run; persistent keeps the mark in saved
     * stack data, and networkSynchronized sends it to clients.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StolenMark>> STOLEN_MARK = REGISTRY.registerComponentType(
            "stolen_mark",
            builder -> builder
                    .persistent(StolenMark.CODEC)
                    .networkSynchronized(StolenMark.STREAM_CODEC)
    );

    private ModComponents() {
    }

    public static void register(IEventBus modBus) {
        REGISTRY.register(modBus);
    }

    public record StolenMark(String siteKey) {
        /**
         * Saved form is an object with one required string field, e.g. {"site_key": "camp"}.
         */
        public static final Codec<StolenMark> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("site_key").forGetter(StolenMark::siteKey)
        ).apply(instance, StolenMark::new));

        /**
         * The network form carries only the key as a length-prefixed UTF-8 string, with no field
         * name.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StolenMark> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8,
                StolenMark::siteKey,
                StolenMark::new
        );
    }
}
