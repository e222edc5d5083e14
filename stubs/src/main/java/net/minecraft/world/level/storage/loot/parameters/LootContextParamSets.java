// Stand-in for Minecraft's LootContextParamSets: the game is not served here.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** The loot context kinds the mod and the stand-in's containers use. */
public final class LootContextParamSets {
    /** A gift at a position, optionally to an entity. */
    public static final LootContextParamSet GIFT = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN), Set.of(LootContextParams.THIS_ENTITY));
    /** A container's loot rolled when it is first opened. */
    public static final LootContextParamSet CHEST = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN), Set.of(LootContextParams.THIS_ENTITY));

    private LootContextParamSets() {
    }
}
