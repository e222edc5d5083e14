// Stand-in for Minecraft's MultiBufferSource: the game is not served here.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out one buffer per render type. */
public interface MultiBufferSource {
    final class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> () -> t);
        }
    }
}
