// Stand-in for Forge: a config layout (sections, typed values with defaults and ranges) read from a night-config config, written from how mechafauna calls it.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    public boolean isLoaded() {
        return this.config != null;
    }

    /** An absent or invalid value takes its default, which is written back into the config. */
    public void setConfig(CommentedConfig config) {
        this.config = config;
        // With any value defined, a null config throws on the first load here, whereas Forge's
        // setConfig accepts null and leaves the spec unloaded.
        for (ConfigValue<?> value : this.values) {
            value.load(config);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        /** The comment of the next value defined. */
        public Builder comment(String... comment) {
            this.pendingComment = String.join("\n", comment);
            return this;
        }

        /** Opens a section: the values defined until pop() live under it. */
        public Builder push(String path) {
            // Drops any pending comment, while Forge's push keeps it as the comment of the section
            // being opened.
            this.currentPath.add(path);
            this.pendingComment = null;
            return this;
        }

        public Builder pop() {
            if (this.currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return this.add(new BooleanValue(this.path(path), defaultValue, this.takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return this.add(new IntValue(this.path(path), defaultValue, min, max, this.takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return this.add(new DoubleValue(this.path(path), defaultValue, min, max, this.takeComment()));
        }

        public ForgeConfigSpec build() {
            if (!this.currentPath.isEmpty()) {
                throw new IllegalStateException("Unclosed section " + this.currentPath);
            }
            return new ForgeConfigSpec(this.values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.add(name);
            for (ConfigValue<?> value : this.values) {
                if (value.getPath().equals(path)) {
                    throw new IllegalArgumentException("Duplicate config value " + String.join(".", path));
                }
            }
            return List.copyOf(path);
        }

        private String takeComment() {
            String comment = this.pendingComment;
            this.pendingComment = null;
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> reader;
        private ForgeConfigSpec spec;
        private T value;

        /** The reader turns a raw config entry into a valid value, or null when it is not one. */
        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        /** Throws IllegalStateException until the spec has been loaded. */
        @Override
        public T get() {
            this.checkLoaded();
            return this.value;
        }

        public T getDefault() {
            return this.defaultValue;
        }

        public List<String> getPath() {
            return this.path;
        }

        private void checkLoaded() {
            if (this.spec == null || !this.spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: "
                        + String.join(".", this.path));
            }
        }

        private void load(CommentedConfig config) {
            Object raw = config.contains(this.path) ? config.get(this.path) : null;
            T read = raw == null ? null : this.reader.apply(raw);
            if (read == null) {
                if (raw != null) {
                    LOGGER.warn("Config value {} = {} is invalid; using the default {}", String.join(".", this.path),
                            raw, this.defaultValue);
                }
                read = this.defaultValue;
                config.set(this.path, read);
                if (this.comment != null) {
                    config.setComment(this.path, this.comment);
                }
            }
            this.value = read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment, raw -> {
                if (raw instanceof Integer || raw instanceof Long) {
                    long number = ((Number) raw).longValue();
                    return number >= min && number <= max ? (int) number : null;
                }
                return null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment, raw -> {
                if (raw instanceof Number number) {
                    double d = number.doubleValue();
                    return d >= min && d <= max ? d : null;
                }
                return null;
            });
        }
    }
}
