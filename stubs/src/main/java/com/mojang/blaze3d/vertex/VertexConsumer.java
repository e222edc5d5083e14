// Stand-in for Mojang's VertexConsumer: the game is not served here.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.RenderType;

/** A buffer that geometry of one render type is written to; LevelRenderer records what it draws. */
public interface VertexConsumer {
    /** Stand-in: the render type this buffer collects. */
    RenderType renderType();
}
