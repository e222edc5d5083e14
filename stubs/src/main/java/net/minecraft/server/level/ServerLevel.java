// Stand-in for Minecraft's ServerLevel: the game is not served here.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The overworld on the server: seed, structures, saved data and its players. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE, null);
    private final StructureManager structureManager = new StructureManager();
    /**
     * Only the structure registry is served here, and any other key throws IllegalStateException;
     * Minecraft's level reaches every registry.
     */
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            if (key.equals(Registries.STRUCTURE)) return (Registry<E>) structures;
            throw new IllegalStateException("Missing registry: " + key);
        }
    };
    private DimensionDataStorage dataStorage = new DimensionDataStorage(new HashMap<>(), registryAccess);

    /**
     * Only a server and a seed are taken here; Minecraft's constructor also needs the dimension,
     * storage access and chunk generator.
     */
    public ServerLevel(MinecraftServer server, long seed) {
        super(RandomSource.create(seed));
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer getServer() { return server; }

    public long getSeed() { return seed; }

    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** A restart: every saved data set is written and read back through its factory. */
    public void reloadDataStorage() {
        dataStorage = new DimensionDataStorage(dataStorage.save(), registryAccess);
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }
}
