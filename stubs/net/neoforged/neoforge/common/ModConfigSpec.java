// Stand-in for NeoForge's ModConfigSpec (NeoForge is not available here): named values with
// defaults, kept in a TOML file through night-config. load() reads the file (writing the
// defaults when it is missing), save() writes the current values.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public void load(Path path) {
        if (file != null) {
            file.close();
        }
        file = CommentedFileConfig.builder(path).sync().build();
        file.load();
        for (ConfigValue<?> value : values) {
            if (!file.contains(value.path)) {
                file.set(value.path, value.defaultValue);
            }
            if (value.comment != null) {
                file.setComment(value.path, " " + value.comment);
            }
        }
        file.save();
    }

    public void save() {
        if (file != null) {
            file.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, comment));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public T get() {
            // Before load this gives the default, where NeoForge's get throws until the config is
            // loaded.
            if (spec.file == null) return defaultValue;
            T value = spec.file.get(path);
            return value != null && defaultValue.getClass().isInstance(value) ? value : defaultValue;
        }

        public T getDefault() { return defaultValue; }

        public void set(T value) {
            // Before load the value is silently dropped here, where NeoForge throws.
            if (spec.file != null) {
                spec.file.set(path, value);
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }
}
