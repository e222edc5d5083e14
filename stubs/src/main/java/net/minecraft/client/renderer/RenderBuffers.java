// Stand-in for Minecraft's RenderBuffers: the game is not served here.
package net.minecraft.client.renderer;

/** The client's buffers; one shared source for the level. */
public final class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
