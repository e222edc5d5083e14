// Stand-in for FML's FMLPaths: NeoForge is not served here.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Well-known folders under the game directory (default ".", set by the launcher). */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Launcher: sets the game directory all paths resolve against. */
    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath().normalize();
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}
