// Stand-in for NeoForge's RenderLevelStageEvent: NeoForge is not served here.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/** Posted on the game bus at each stage of drawing the level, for mods to draw into it. */
public class RenderLevelStageEvent extends Event {
    /** The stages posted; here only the one after translucent blocks. */
    public enum Stage {
        AFTER_TRANSLUCENT_BLOCKS
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }
}
