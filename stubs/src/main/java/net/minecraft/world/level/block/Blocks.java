// Stand-in for Minecraft's Blocks: the game is not served here.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla blocks the mod, its data and the launcher name. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block GLASS = register("glass", new Block(true));
    public static final Block LODESTONE = register("lodestone", new Block(true));
    /**
     * Lava, fire and campfires are property-less plain blocks here; Minecraft gives them own
     * classes with properties such as level, age or lit.
     */
    public static final Block LAVA = register("lava", new Block(false));
    public static final Block FIRE = register("fire", new Block(false));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(false));
    public static final Block CAMPFIRE = register("campfire", new Block(false));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(false));
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    /**
     * No block entity here, unlike Minecraft's vault.
     */
    public static final Block VAULT = register("vault", new VaultBlock());
    public static final Block DECORATED_POT = register("decorated_pot", new DecoratedPotBlock());
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock());
    public static final Block CAULDRON = register("cauldron", new CauldronBlock());
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new CauldronBlock());
    public static final Block WHITE_BANNER = register("white_banner", new BannerBlock());
    public static final Block WHITE_WALL_BANNER = register("white_wall_banner", new WallBannerBlock());

    private Blocks() {}

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block, Set.of());
    }
}
