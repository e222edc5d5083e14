// Stand-in for Mojang's PoseStack: the game is not served here.
package com.mojang.blaze3d.vertex;

/**
 * The render transform stack. Nothing is transformed here: the level stage hands it over and
 * LevelRenderer records boxes in the camera-relative space the caller already used.
 */
public final class PoseStack {
}
