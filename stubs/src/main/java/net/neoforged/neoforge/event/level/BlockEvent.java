// Stand-in for NeoForge's BlockEvent: NeoForge is not served here.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** A player is about to break the block. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        /**
         * Takes no block state, unlike NeoForge's BreakEvent, whose constructor also takes the
         * BlockState being broken.
         */
        public BreakEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }
}
