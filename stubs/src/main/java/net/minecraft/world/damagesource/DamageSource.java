// Stand-in for Minecraft's DamageSource: the game is not served here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What caused damage; the entity is the one to credit, or null. */
public class DamageSource {
    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
