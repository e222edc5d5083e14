// Stand-in for Minecraft's Language: the game is not served here.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** English (en_us) translations from every {@code assets/<ns>/lang/en_us.json} on the classpath. */
public final class Language {
    /**
     * This stub reads en_us from every namespace on the classpath and offers no language choice;
     * in the game the instance holds the client's selected language, loaded through its resources.
     */
    private static Language instance;

    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    Path assets = root.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).toList()) {
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    load(in);
                                }
                            }
                        }
                    }
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry entry = e.nextElement();
                            if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    load(in);
                                }
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Language: skipped " + root + ": " + e);
            }
        }
    }

    /** Built on first use; the classpath does not change while the game runs. */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The translation, or the key itself when no file has it. */
    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }

    private void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Values go in exactly as written here; the game also rewrites format specifiers
                // such as %d and %f to %s when it loads a translation.
                if (e.getValue().isJsonPrimitive()) strings.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** {@code java.class.path}, plus the URLs of a loader that runs the game in-process (exec:java). */
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath());
        }
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                try {
                    roots.add(Paths.get(url.toURI()).toAbsolutePath());
                } catch (Exception ignored) {
                    // Not a file URL: nothing to walk.
                }
            }
        }
        return roots;
    }
}
