// Stand-in for Minecraft's EntityType: the game is not served here.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.Level;

/** An entity kind: how to build it and its size. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = monster("zombie");
    public static final EntityType<Monster> PILLAGER = monster("pillager");
    public static final EntityType<PathfinderMob> VILLAGER = register("villager", PathfinderMob::new, 0.6, 1.95);
    public static final EntityType<PathfinderMob> PIG = register("pig", PathfinderMob::new, 0.9, 0.9);
    /**
     * The stub's player factory throws, while the game builds the player type with a factory that
     * makes nothing, so create gives null there.
     */
    public static final EntityType<net.minecraft.server.level.ServerPlayer> PLAYER = register("player", (type, level) -> {
        throw new IllegalStateException("players join through the server");
    }, 0.6, 1.8);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5, 1.975);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25, 0.25);
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, 0.98, 0.7);
    public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", MinecartChest::new, 0.98, 0.7);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", Boat::new, 1.375, 0.5625);

    private final EntityFactory<T> factory;
    private final double width;
    private final double height;

    private EntityType(EntityFactory<T> factory, double width, double height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static EntityType<Monster> monster(String id) {
        return register(id, Monster::new, 0.6, 1.95);
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, double w, double h) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id),
                new EntityType<>(factory, w, h), Set.of());
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Builds the entity at the block centre and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        // The spawn reason is ignored here, while the game also hands it to a mob's spawn setup
        // (finalizeSpawn) before adding it.
        T entity = create(level);
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    public double getWidth() { return width; }

    public double getHeight() { return height; }

    public String getDescriptionId() {
        return "entity." + BuiltInRegistries.ENTITY_TYPE.getKey(this).toString().replace(':', '.');
    }

    @Override
    public String toString() { return BuiltInRegistries.ENTITY_TYPE.getKey(this).toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
