// Stand-in for Minecraft's ItemEntity: the game is not served here.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A dropped stack; it despawns after five minutes unless its lifetime is unlimited. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private boolean unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }

    public ItemStack getItem() { return item; }

    public void setUnlimitedLifetime() { unlimitedLifetime = true; }

    public boolean isInLava() {
        BlockState state = level().getBlockState(blockPosition());
        return state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON);
    }

    /** Burning where it stands in lava or a fire. */
    public boolean isOnFire() {
        BlockState state = level().getBlockState(blockPosition());
        return isInLava() || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.CAMPFIRE)
                || state.is(Blocks.SOUL_CAMPFIRE);
    }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty() || (!unlimitedLifetime && tickCount >= 6000) || isInLava()) discard();
    }
}
