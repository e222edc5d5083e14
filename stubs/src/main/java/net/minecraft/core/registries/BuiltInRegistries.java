// Stand-in for Minecraft's BuiltInRegistries: the game is not served here.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The vanilla registries. They are filled by Bootstrap.bootStrap(); an unknown id gives the default
 * (air for blocks and items, pig for entity types), as in the game.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK =
            new MappedRegistry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final MappedRegistry<Item> ITEM =
            new MappedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE =
            new MappedRegistry<>(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));

    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE, null);

    private BuiltInRegistries() {}
}
