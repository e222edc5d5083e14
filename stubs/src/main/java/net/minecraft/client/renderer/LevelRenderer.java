// Stand-in for Minecraft's LevelRenderer: the game is not served here.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

/** Nothing is rasterised here: each line box drawn is recorded for the launcher to report. */
public final class LevelRenderer {
    /** Stand-in: one box drawn, in the camera-relative space it was given, with its colour 0..1. */
    public record DrawnBox(AABB box, float red, float green, float blue, float alpha, RenderType type) {}

    private static final List<DrawnBox> DRAWN = new ArrayList<>();

    private LevelRenderer() {}

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
            float red, float green, float blue, float alpha) {
        DRAWN.add(new DrawnBox(box, red, green, blue, alpha, consumer.renderType()));
    }

    /** Stand-in: the boxes drawn since the last call (one frame), oldest first; the record is cleared. */
    public static List<DrawnBox> takeDrawn() {
        List<DrawnBox> out = List.copyOf(DRAWN);
        DRAWN.clear();
        return out;
    }
}
