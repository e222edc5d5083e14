// Stand-in for Minecraft's LivingEntity: the game is not served here.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** An entity with health and attributes (max health 20 and armor for all). */
public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(20));
        attributes.put(Attributes.ARMOR, new AttributeInstance(0));
        health = 20;
    }

    protected void addAttribute(Holder<Attribute> attribute, double base) {
        attributes.put(attribute, new AttributeInstance(base));
    }

    /** Null when the entity does not have that attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
}
