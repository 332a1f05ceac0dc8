/* Stand-in for Forge 47, which is not served here: config values defined on a builder, each with its
 * key, default, range and comment, and read from a TOML file through night-config. */
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file, which is written with the defaults and comments when missing. A missing,
     * mistyped or out-of-range value is put back to its default, and the file is saved.
     */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                // A number out of range goes back to its default here, where Forge clamps it to
                // the nearer bound.
                if (!value.valid.test(config.get(value.key))) {
                    config.set(value.key, value.defaultValue);
                }
                // Only the builder's comment is written; Forge also adds the allowed range to a
                // ranged value's comment.
                config.setComment(value.key, value.comment);
                value.load(config.get(value.key));
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(key, defaultValue, comment,
                    raw -> defaultValue.getClass().isInstance(raw), raw -> (T) raw));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(key, defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(key, defaultValue, min, max, comment));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    /**
     * Answers the loaded value, or the default before the first load.
     */
    public static class ConfigValue<T> {
        private final String key;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(String key, T defaultValue, String comment, Predicate<Object> valid, Function<Object, T> convert) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
            this.convert = convert;
        }

        public T get() {
            return value == null ? defaultValue : value;
        }

        private void load(Object raw) {
            value = convert.apply(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean defaultValue, String comment) {
            super(key, defaultValue, comment, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String key, int defaultValue, int min, int max, String comment) {
            super(key, defaultValue, comment, raw -> raw instanceof Integer number && number >= min && number <= max,
                    raw -> (Integer) raw);
        }
    }

    /**
     * A whole number in the file is read as a double too.
     */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String key, double defaultValue, double min, double max, String comment) {
            super(key, defaultValue, comment,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
