// Stand-in for NeoForge's ItemEntityPickupEvent: NeoForge is not served here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity item;

    protected ItemEntityPickupEvent(Player player, ItemEntity item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() { return player; }

    public ItemEntity getItemEntity() { return item; }

    /** After the player picked up (some of) the item. */
    public static class Post extends ItemEntityPickupEvent {
        public Post(Player player, ItemEntity item) {
            super(player, item);
        }
    }
}
