// Stand-in for Minecraft's LootContextParams: the game is not served here.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The loot parameters the mod passes. */
public final class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");

    private LootContextParams() {
    }

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
