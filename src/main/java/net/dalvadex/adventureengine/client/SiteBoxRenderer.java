package net.dalvadex.adventureengine.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the current site's bounds as a line box for creative players, in the zone colour.
 * The box and colour come from the HUD state, which is fed by payloads.
 */
public final class SiteBoxRenderer {
    private SiteBoxRenderer() {}

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Lines are drawn after translucent blocks so water and glass do not hide them.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.isCreative()) return;
        AABB box = AdventureHud.creativeSiteBox();
        if (box == null) return;

        // The colour is ARGB. Each channel is split out and scaled to 0..1.
        int argb = AdventureHud.creativeBoxColor();
        float a = ((argb >>> 24) & 0xFF) / 255F;
        float r = ((argb >> 16) & 0xFF) / 255F;
        float g = ((argb >> 8) & 0xFF) / 255F;
        float b = (argb & 0xFF) / 255F;

        // The pose stack is camera-relative at this stage, so the box is moved by minus the camera.
        Vec3 cam = event.getCamera().getPosition();
        LevelRenderer.renderLineBox(event.getPoseStack(),
                mc.renderBuffers().bufferSource().getBuffer(RenderType.lines()),
                box.move(-cam.x, -cam.y, -cam.z), r, g, b, a);
    }
}
