// Stand-in for Minecraft's Attributes: the game is not served here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Direct holders, not the game's registry references.
     */
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("attribute.name.generic.max_health"));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attribute.name.generic.attack_damage"));
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("attribute.name.generic.armor"));

    private Attributes() {}
}
