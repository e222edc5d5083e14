// Stand-in for Minecraft's Camera: the game is not served here.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the level is viewed from; the launcher places it at the player's eyes. */
public final class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 getPosition() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
