// Stand-in for Minecraft's Entity: the game is not served here.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Something in a level with a position, flags, a name and persistent data. */
public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private boolean invisible;
    private boolean noGravity;
    private boolean glowing;
    private boolean silent;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private Component customName;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public CompoundTag getPersistentData() { return persistentData; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public void tick() {
        // The stub only counts ticks, while the game's Entity.tick also runs the base per-tick
        // updates such as fire, water and portal handling.
        tickCount++;
    }

    /** Gone from its level. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() { return removed; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean hasGlowingTag() { return glowing; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
}
