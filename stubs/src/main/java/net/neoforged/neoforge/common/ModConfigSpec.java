// Stand-in for NeoForge's ModConfigSpec: NeoForge is not served here. Values live in memory (no file IO).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** A built set of config values, kept in definition order. */
public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> values() {
        return values;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** Sets the comment of the next defined value. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Bad range for " + path + ": " + defaultValue + " in " + min + ".." + max);
            }
            return add(new IntValue(path, comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) {
                    throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.getPath()));
                }
            }
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private volatile T value;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = List.of(path.split("\\."));
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Returns the default until set, with no load step; NeoForge throws an
         * IllegalStateException when a value is read before its config has loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = Objects.requireNonNull(value, "value");
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }

        /**
         * Throws IllegalArgumentException for a value out of range; NeoForge's set does not check
         * the range and stores the value as given.
         */
        @Override
        public void set(Integer value) {
            if (value == null || value < min || value > max) {
                throw new IllegalArgumentException(String.join(".", getPath()) + " must be in " + min + ".." + max + ", got " + value);
            }
            super.set(value);
        }
    }
}
