// Stand-in for NeoForge's ConfigurationScreen: NeoForge is not served here.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The config screen built from a mod's registered config specs: one row per value (its dotted
 * path, current value, default and range). A row is changed as a player would on the screen: a
 * toggle for booleans, a number field for integers that refuses text or a value out of range.
 */
public final class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    /** Stand-in: the rows shown, e.g. {@code COMMON timers.offerMinutes = 25 (default 25, 1..240)}. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : values(config)) {
                out.add(config.getType() + " " + row(value));
            }
        }
        return out;
    }

    /**
     * Stand-in: sets the value at {@code path} from the text a player entered and returns its new
     * row. Throws IllegalArgumentException for an unknown path, a malformed value or one out of range.
     */
    @SuppressWarnings("unchecked")
    public String set(String path, String text) {
        ModConfigSpec.ConfigValue<?> value = find(path);
        Object old = value.getDefault();
        Object parsed;
        if (old instanceof Boolean) {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException(path + " is true or false, not " + text);
            }
            parsed = Boolean.parseBoolean(text);
        } else if (old instanceof Integer) {
            int number;
            try {
                number = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(path + " takes a whole number, not " + text);
            }
            if (value instanceof ModConfigSpec.IntValue range && (number < range.min() || number > range.max())) {
                throw new IllegalArgumentException(path + " must be within " + range.min() + ".." + range.max());
            }
            parsed = number;
        } else {
            throw new IllegalArgumentException(path + " cannot be edited on this screen");
        }
        ((ModConfigSpec.ConfigValue<Object>) value).set(parsed);
        return row(value);
    }

    /** Back to the screen this was opened from. */
    public void onClose() {
        Minecraft.getInstance().screen = parent;
    }

    private ModConfigSpec.ConfigValue<?> find(String path) {
        for (ModConfig config : mod.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : values(config)) {
                if (String.join(".", value.getPath()).equals(path)) return value;
            }
        }
        throw new IllegalArgumentException("No config value " + path + " for " + mod.getModId());
    }

    private static List<ModConfigSpec.ConfigValue<?>> values(ModConfig config) {
        return config.getSpec() instanceof ModConfigSpec spec ? spec.values() : List.of();
    }

    private static String row(ModConfigSpec.ConfigValue<?> value) {
        String range = value instanceof ModConfigSpec.IntValue r ? ", " + r.min() + ".." + r.max() : "";
        return String.join(".", value.getPath()) + " = " + value.get() + " (default " + value.getDefault() + range + ")";
    }
}
