// Host stand-in: the launcher that plays NeoForge and the game for one player in one process
// (integrated server and client), so the mod can be loaded and tried here. Neither is served here.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.dalvadex.adventureengine.AdventureEngine;
import net.dalvadex.adventureengine.AdventureEngineClient;
import net.dalvadex.adventureengine.event.OpportunityEvent;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Boots the mod as NeoForge would, makes the server, the overworld and one player, then reads
 * lines (stdin, or {@link #execute(String)} for tests) and prints what happened. The game bus,
 * the content index and the HUD are static, so boot once per JVM.
 */
public final class Launcher {
    private final PrintStream out;
    private final ModContainer container = new ModContainer(AdventureEngine.MODID);
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<KeyMapping> keys;
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;
    private final Camera camera = new Camera();

    public Launcher(Path gameDir, long seed, PrintStream out) {
        this.out = out;
        Bootstrap.bootStrap();
        FMLPaths.loadAbsolutePaths(gameDir);
        NeoForge.EVENT_BUS.addListener((OpportunityEvent event) ->
                out.println("event: " + event.kind() + " " + event.site().key));

        // Mod loading: construct the mods, then the mod bus events in NeoForge's order.
        IEventBus modBus = BusBuilder.builder().build();
        new AdventureEngine(modBus, container);
        new AdventureEngineClient(modBus, container);
        RegisterEvent register = new RegisterEvent();
        modBus.post(register);
        // Only data component types reach a live registry here; every other entry the mod
        // registers is recorded by the event and then dropped, whereas NeoForge fills each
        // registry.
        for (RegisterEvent.Entry entry : register.getEntries()) {
            if (entry.registry().equals(Registries.DATA_COMPONENT_TYPE)) {
                BuiltInRegistries.DATA_COMPONENT_TYPE.register(entry.id(), (DataComponentType<?>) entry.value(), Set.of());
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();
        RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
        modBus.post(keyEvent);
        keys = keyEvent.getKeyMappings();
        Map<ResourceLocation, LayeredDraw.Layer> vanilla = new LinkedHashMap<>();
        // Of the game's vanilla GUI layers only these three exist here, and the hotbar and chat
        // layers draw nothing; only the boss bar layer paints.
        vanilla.put(VanillaGuiLayers.HOTBAR, (graphics, delta) -> { });
        vanilla.put(VanillaGuiLayers.BOSS_OVERLAY, this::drawBossBars);
        vanilla.put(VanillaGuiLayers.CHAT, (graphics, delta) -> { });
        RegisterGuiLayersEvent layerEvent = new RegisterGuiLayersEvent(vanilla);
        modBus.post(layerEvent);
        layers = layerEvent.getLayers();

        // The world: server, overworld and the player, client side included.
        level = new ServerLevel(server, seed);
        player = new ServerPlayer(server, level, out::println);
        player.setPos(0.5, 64, 0.5);
        minecraft.player = new LocalPlayer();
        login();

        // Server start: data pack reload, then commands.
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        NeoForge.EVENT_BUS.post(reload);
        ClasspathResources.reload(reload.getListeners());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        out.println("keys: " + String.join(" ", keys.stream().map(k -> k.getTranslatedKeyMessage().getString()).toList())
                + "; gui layers: " + layers.keySet());
        out.println("ready: seed " + seed + ", game dir " + gameDir.toAbsolutePath().normalize());
    }

    /** Options: game dir (default "."), seed (default 0). */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : ".");
        long seed = args.length > 1 ? Long.parseLong(args[1]) : 0L;
        Launcher launcher = new Launcher(gameDir, seed, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            launcher.execute(line);
        }
    }

    public ServerLevel level() { return level; }

    public ServerPlayer player() { return player; }

    /** Runs one line; a bad line prints an error and the launcher goes on. */
    public void execute(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        try {
            run(line.trim(), a);
        } catch (RuntimeException exception) {
            out.println("error: " + exception.getMessage());
        }
    }

    private void run(String line, String[] a) {
        switch (a[0]) {
            case "op" -> {
                player.setPermissionLevel(Integer.parseInt(a[1]));
                out.println("op level " + a[1]);
            }
            case "structure" -> placeStructure(a);
            case "setblock" -> {
                level.setBlock(pos(a, 1), parseBlock(a[4]), 3);
                out.println("set " + a[4]);
            }
            case "summon" -> {
                EntityType<?> type = entityType(a[1]);
                Entity entity = type.create(level);
                BlockPos at = pos(a, 2);
                entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
                level.addFreshEntity(entity);
                out.println("summoned " + describe(entity));
            }
            case "tp" -> {
                player.setPos(coord(a[1]), Double.parseDouble(a[2]), coord(a[3]));
                out.println("at " + player.blockPosition());
            }
            case "gamemode" -> {
                GameType mode = GameType.valueOf(a[1].toUpperCase());
                player.setGameMode(mode);
                minecraft.player.setCreative(mode == GameType.CREATIVE);
                out.println("game mode " + a[1]);
            }
            case "tick" -> {
                int count = Integer.parseInt(a[1]);
                for (int i = 0; i < count; i++) tick();
                out.println("ticked " + count + ", game time " + level.getGameTime());
            }
            case "press" -> {
                KeyMapping.click(key(a[1]));
                out.println("pressed " + a[1].toUpperCase());
            }
            case "hold", "release" -> {
                KeyMapping.set(key(a[1]), a[0].equals("hold"));
                out.println((a[0].equals("hold") ? "holding " : "released ") + a[1].toUpperCase());
            }
            case "hud" -> hud(a.length > 1 ? a[1] : null);
            case "kill" -> kill(find(a[1]));
            case "move" -> {
                Entity entity = find(a[1]);
                entity.setPos(coord(a[2]), Double.parseDouble(a[3]), coord(a[4]));
                out.println("moved " + describe(entity));
            }
            case "interact" -> interact(find(a[1]), a.length > 2 && a[2].equals("sneak"));
            case "break" -> breakBlock(pos(a, 1));
            case "use" -> use(pos(a, 1));
            case "take" -> take(pos(a, 1));
            case "pickup" -> pickup();
            case "throw" -> {
                BlockPos at = pos(a, 2);
                ItemEntity item = new ItemEntity(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                        new ItemStack(BuiltInRegistries.ITEM.get(known(BuiltInRegistries.ITEM, a[1], "item"))));
                level.addFreshEntity(item);
                out.println("threw " + item.getItem() + " at " + at);
            }
            case "entities" -> level.getAllEntities().stream().filter(e -> e != player)
                    .forEach(e -> out.println("  " + describe(e)));
            case "inv" -> {
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty()) out.println("  " + i + ": " + stack);
                }
                out.println("  XP level " + player.experienceLevel + ", total " + player.totalExperience);
            }
            case "logout" -> {
                logout();
                out.println("logged out");
            }
            case "login" -> {
                login();
                out.println("logged in");
            }
            case "restart" -> {
                // Only reloads the level's data storage through reloadDataStorage; the server, the
                // player, the entities and the mod's state stay in place, unlike a real restart.
                level.reloadDataStorage();
                out.println("saved and loaded the world data");
            }
            case "config" -> config(a);
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                try {
                    dispatcher.execute(line.substring(1), player.createCommandSourceStack());
                } catch (CommandSyntaxException exception) {
                    out.println("[failure] " + exception.getMessage());
                }
            }
        }
    }

    /** One game tick in the game's order: server level, players, due tasks, then the client. */
    public void tick() {
        server.tickServer();
        Loopback.runServerWork();
        level.tickTime();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        for (ServerPlayer online : level.players()) {
            online.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(online));
        }
        server.runDueTasks();
        Loopback.runClientWork();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Only adds the player to the player list and the level and points Loopback at it; no login
     * event is posted, unlike a real join.
     */
    private void login() {
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        Loopback.serverPlayer = player;
    }

    /**
     * Likewise posts no logout event.
     */
    private void logout() {
        server.getPlayerList().getPlayers().remove(player);
        level.removeEntity(player);
        Loopback.serverPlayer = null;
    }

    private void placeStructure(String[] a) {
        ResourceLocation id = ResourceLocation.parse(a[1]);
        MappedRegistry<Structure> registry = (MappedRegistry<Structure>) level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        if (!registry.containsKey(id)) {
            Set<ResourceLocation> tags = new java.util.HashSet<>();
            for (int i = 8; i < a.length; i++) tags.add(ResourceLocation.parse(a[i].replace("#", "")));
            registry.register(id, new Structure(), tags);
        }
        BlockPos min = pos(a, 2);
        BlockPos max = pos(a, 5);
        level.structureManager().addStart(new StructureStart(registry.get(id),
                new BoundingBox(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ())));
        out.println("placed " + id + " from " + min + " to " + max);
    }

    /** Draws frames for about a second of wall time, as a player watching would see them. */
    private void hud(String file) {
        BufferedImage image = null;
        GuiGraphics graphics = null;
        long end = System.currentTimeMillis() + 1000;
        List<LevelRenderer.DrawnBox> boxes = List.of();
        do {
            image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
            graphics = new GuiGraphics(image);
            for (LayeredDraw.Layer layer : layers.values()) layer.render(graphics, DeltaTracker.ONE);
            camera.setPosition(player.position());
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                    new PoseStack(), camera));
            boxes = LevelRenderer.takeDrawn();
            sleep();
        } while (System.currentTimeMillis() < end);
        if (file != null) {
            try {
                ImageIO.write(image, "png", new File(file));
                out.println("saved " + file);
            } catch (IOException exception) {
                throw new IllegalStateException("cannot write " + file, exception);
            }
        }
        graphics.texts().forEach(text -> out.println("  text: " + text.text()));
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player)) {
            out.println("  bar: " + bar.getName().getString() + " " + bar.getColor() + " "
                    + Math.round(bar.getProgress() * 100) + "%");
        }
        Vec3 cam = camera.getPosition();
        for (LevelRenderer.DrawnBox box : boxes) {
            AABB world = box.box().move(cam.x, cam.y, cam.z);
            out.printf("  box: %.0f %.0f %.0f to %.0f %.0f %.0f colour %.2f %.2f %.2f%n", world.minX, world.minY,
                    world.minZ, world.maxX, world.maxY, world.maxZ, box.red(), box.green(), box.blue());
        }
        minecraft.getSoundManager().takePlayed().forEach(sound -> out.println("  sound: " + sound.getLocation()));
    }

    private static void sleep() {
        try {
            Thread.sleep(16);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    /** The vanilla boss bar layer: the bars the server shows this player. */
    private void drawBossBars(GuiGraphics graphics, DeltaTracker delta) {
        int y = 2;
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player)) {
            int x = graphics.guiWidth() / 2 - 91;
            graphics.fill(x, y + 10, x + 182, y + 15, 0xFF333333);
            graphics.fill(x, y + 10, x + Math.round(182 * bar.getProgress()), y + 15, 0xFFE0B15A);
            graphics.drawString(minecraft.font, bar.getName(), x, y, 0xFFFFFFFF, true);
            y += 19;
        }
    }

    private void kill(Entity target) {
        // Unlike a real death, nothing hurts the entity: the event is posted with a player damage
        // source, then health is set to zero and the entity discarded, so none of the game's die()
        // handling, such as loot drops, runs.
        if (!(target instanceof LivingEntity living)) throw new IllegalArgumentException("not living: " + describe(target));
        LivingDeathEvent death = new LivingDeathEvent(living, new DamageSource(player));
        NeoForge.EVENT_BUS.post(death);
        if (death.isCanceled()) {
            out.println("death cancelled: " + describe(target));
            return;
        }
        living.setHealth(0);
        out.println("killed " + describe(target));
        living.discard();
    }

    /**
     * Only the two events are posted, the plain one just when the specific one is not cancelled;
     * the entity's own interaction code never runs, and sneaking is reset afterwards even when
     * posting throws.
     */
    private void interact(Entity target, boolean sneak) {
        player.setShiftKeyDown(sneak);
        try {
            var specific = new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target);
            NeoForge.EVENT_BUS.post(specific);
            boolean cancelled = specific.isCanceled();
            if (!cancelled) {
                var plain = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
                NeoForge.EVENT_BUS.post(plain);
                cancelled = plain.isCanceled();
            }
            out.println("interacted with " + describe(target) + (cancelled ? " (handled)" : ""));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** Breaks the block as a player would; a container spills what it held. */
    private void breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            out.println("break cancelled at " + pos);
            return;
        }
        if (level.getBlockEntity(pos) instanceof Container container) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                if (!container.getItem(i).isEmpty()) {
                    level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                            container.getItem(i)));
                }
            }
        }
        level.removeBlock(pos, false);
        out.println("broke " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos);
    }

    /**
     * Only the event is posted and a loot table unpacked; the block's own use action, such as
     * opening a chest screen, never runs.
     */
    private void use(BlockPos pos) {
        var event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        NeoForge.EVENT_BUS.post(event);
        if (!event.isCanceled() && level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            chest.unpackLootTable(player);
        }
        out.println("used " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()) + " at " + pos);
    }

    /** Moves a container's items into the inventory, as far as they fit. */
    private void take(BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof Container container)) throw new IllegalArgumentException("no container at " + pos);
        if (blockEntity instanceof RandomizableContainerBlockEntity chest) chest.unpackLootTable(player);
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            String taken = stack.toString();
            player.getInventory().add(stack);
            if (stack.isEmpty()) container.setItem(i, ItemStack.EMPTY);
            out.println("took " + taken);
        }
        blockEntity.setChanged();
    }

    /** Picks up the items within 2 blocks. */
    private void pickup() {
        AABB reach = player.getBoundingBox().inflate(2);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, reach)) {
            ItemStack original = item.getItem().copy();
            player.getInventory().add(item.getItem());
            if (item.getItem().isEmpty()) item.discard();
            out.println("picked up " + original);
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, item));
        }
    }

    /**
     * The screen is built, used for one read or one set, and closed within this call instead of
     * being shown to a player.
     */
    private void config(String[] a) {
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException("no config screen registered"));
        minecraft.screen = factory.createScreen(container, null);
        ConfigurationScreen screen = (ConfigurationScreen) minecraft.screen;
        try {
            if (a.length > 2) {
                out.println("  " + screen.set(a[1], a[2]));
            } else {
                screen.lines().forEach(row -> out.println("  " + row));
            }
        } finally {
            screen.onClose();
        }
    }

    /** The nearest living entity with that site role, or of that entity id. */
    private Entity find(String what) {
        return level.getAllEntities().stream()
                .filter(e -> e != player && (what.equals(e.getPersistentData().getString("adventure_engine.role"))
                        || matchesType(e, what)))
                .min(Comparator.comparingDouble(e -> e.blockPosition().distSqr(player.blockPosition())))
                .orElseThrow(() -> new IllegalArgumentException("no " + what + " here"));
    }

    private static boolean matchesType(Entity entity, String what) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return id.toString().equals(what) || id.getPath().equals(what);
    }

    private String describe(Entity entity) {
        StringBuilder text = new StringBuilder(entity.getType().toString());
        String role = entity.getPersistentData().getString("adventure_engine.role");
        if (!role.isEmpty()) text.append(" [").append(role).append("]");
        if (entity.getCustomName() != null) text.append(" \"").append(entity.getCustomName().getString()).append('"');
        text.append(" at ").append(entity.blockPosition());
        if (entity instanceof LivingEntity living) {
            text.append(String.format(" health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
        }
        if (entity instanceof ItemEntity item) text.append(" ").append(item.getItem());
        if (entity.hasGlowingTag()) text.append(" glowing");
        if (entity.isInvulnerable()) text.append(" invulnerable");
        return text.toString();
    }

    private static EntityType<?> entityType(String id) {
        return BuiltInRegistries.ENTITY_TYPE.get(known(BuiltInRegistries.ENTITY_TYPE, id, "entity"));
    }

    private static ResourceLocation known(MappedRegistry<?> registry, String id, String what) {
        ResourceLocation location = ResourceLocation.parse(id);
        if (!registry.containsKey(location)) throw new IllegalArgumentException("unknown " + what + ": " + id);
        return location;
    }

    /** "minecraft:chest[facing=east,type=left]". */
    private static BlockState parseBlock(String text) {
        int open = text.indexOf('[');
        Block block = BuiltInRegistries.BLOCK.get(known(BuiltInRegistries.BLOCK, open < 0 ? text : text.substring(0, open), "block"));
        BlockState state = block.defaultBlockState();
        if (open < 0) return state;
        for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            state = withValue(state, kv[0], kv[1]);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, String name, String value) {
        for (Property<?> property : state.getValues().keySet()) {
            if (property.getName().equals(name)) {
                @SuppressWarnings("unchecked")
                Property<T> typed = (Property<T>) property;
                T parsed = typed.parse(value);
                if (parsed == null) throw new IllegalArgumentException("bad value " + value + " for " + name);
                return state.setValue(typed, parsed);
            }
        }
        throw new IllegalArgumentException("no property " + name);
    }

    private static InputConstants.Key key(String letter) {
        char c = Character.toUpperCase(letter.charAt(0));
        if (letter.length() != 1 || c < 'A' || c > 'Z') throw new IllegalArgumentException("a key is one letter");
        return InputConstants.Type.KEYSYM.getOrCreate(c);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** A whole number means the middle of that block. */
    private static double coord(String text) {
        return text.contains(".") ? Double.parseDouble(text) : Integer.parseInt(text) + 0.5;
    }
}
