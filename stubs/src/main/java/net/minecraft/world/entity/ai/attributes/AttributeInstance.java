// Stand-in for Minecraft's AttributeInstance: the game is not served here.
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity; no modifiers in the stand-in, so the value is the base. */
public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) {
        this.base = base;
    }

    public double getBaseValue() { return base; }

    public void setBaseValue(double base) { this.base = base; }

    public double getValue() { return base; }
}
