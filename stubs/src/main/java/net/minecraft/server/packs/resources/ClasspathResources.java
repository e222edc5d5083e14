// Stand-in for Minecraft's pack-backed resource manager: the game is not served here, so every
// classpath root (folder or jar) acts as one data pack.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.InactiveProfiler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads {@code data/<ns>/...} from every root on {@code java.class.path}; earlier roots win. */
public final class ClasspathResources implements ResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathResources.class);
    /** Jars stay open for the JVM's life so resources can be read after listing. */
    private static final Map<Path, FileSystem> JARS = new ConcurrentHashMap<>();
    private final List<Path> roots = new ArrayList<>();

    public ClasspathResources() {
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            Path path = entry.isEmpty() ? null : Path.of(entry).toAbsolutePath().normalize();
            if (path != null && Files.isDirectory(path)) {
                roots.add(path);
            } else if (path != null && Files.isRegularFile(path)) {
                FileSystem jar = JARS.computeIfAbsent(path, ClasspathResources::openJar);
                if (jar != null) {
                    roots.add(jar.getPath("/"));
                }
            }
        }
    }

    private static FileSystem openJar(Path file) {
        try {
            return FileSystems.newFileSystem(file);
        } catch (IOException | ProviderNotFoundException exception) {
            LOGGER.warn("Skipping classpath entry {}: {}", file, exception.toString());
            return null;
        }
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                    String namespace = nsDir.getFileName().toString().replace("/", "");
                    Path dir = nsDir.resolve(path);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String rest = nsDir.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + rest);
                            if (id != null && filter.test(id)) {
                                // putIfAbsent keeps the file from the first root that has it,
                                // whereas in Minecraft the pack applied last takes precedence.
                                found.putIfAbsent(id, new Resource(file));
                            }
                        });
                    }
                }
            } catch (IOException exception) {
                LOGGER.warn("Failed to list {} in {}", path, root, exception);
            }
        }
        return found;
    }

    /** The file {@code data/<ns>/<path>} from the first root that has it. */
    public Optional<Resource> getResource(ResourceLocation id) {
        for (Path root : roots) {
            Path file = root.resolve("data").resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(file));
            }
        }
        return Optional.empty();
    }

    /**
     * Launcher: runs each listener over the classpath with a barrier that passes through and
     * direct executors, and waits for it; a failing listener's exception is rethrown.
     */
    public static void reload(List<PreparableReloadListener> listeners) {
        // Each listener runs to completion before the next one starts, and the barrier passes
        // straight through; Minecraft runs all listeners together and holds each one at the
        // barrier until every listener has prepared.
        ClasspathResources manager = new ClasspathResources();
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        Executor direct = Runnable::run;
        for (PreparableReloadListener listener : listeners) {
            listener.reload(barrier, manager, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, direct, direct).join();
        }
    }
}
