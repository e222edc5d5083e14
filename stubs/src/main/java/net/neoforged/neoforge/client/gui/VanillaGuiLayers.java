// Stand-in for NeoForge's VanillaGuiLayers: NeoForge is not served here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** Ids of the vanilla GUI layers the launcher draws, bottom first. */
public final class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
    public static final ResourceLocation BOSS_OVERLAY = ResourceLocation.withDefaultNamespace("boss_overlay");
    public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

    private VanillaGuiLayers() {}
}
