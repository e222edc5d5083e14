package net.dalvadex.adventureengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Launcher;

/** One launcher boot per test class (the game bus and the HUD are static), with its output captured. */
public final class LauncherHarness {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
    public final Path gameDir;
    public final Launcher launcher;
    /** What the boot printed. */
    public final String boot;

    public LauncherHarness(long seed) {
        try {
            gameDir = Files.createTempDirectory("adventure");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        launcher = new Launcher(gameDir, seed, out);
        boot = buffer.toString(StandardCharsets.UTF_8);
    }

    /** Runs the lines and returns what they printed. */
    public String run(String... lines) {
        buffer.reset();
        for (String line : lines) launcher.execute(line);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
