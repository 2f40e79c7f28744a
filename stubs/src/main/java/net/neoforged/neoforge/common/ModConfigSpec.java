// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a config layout built by path, each value keeping its default and current value.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import net.neoforged.fml.config.IConfigSpec;
import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec implements IConfigSpec {
    protected final Map<List<String>, ConfigValue<?>> values;
    protected ModConfigSpec(Map<List<String>, ConfigValue<?>> values) { this.values = values; }
    @Override
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values.values()) value.load(config == null ? null : config.get(value.path));
    }
    public static class Builder {
        protected final List<String> currentPath = new ArrayList<>();
        protected final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        /** Comments go only into the config files NeoForge writes out; the stand-in game writes none, so keeps none. */
        public Builder comment(String... lines) { return this; }
        public Builder push(String name) { currentPath.add(name); return this; }
        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("pop() without push()");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }
        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(path(name), defaultValue, min, max)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(path(name), defaultValue, min, max)); }
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), List.copyOf(defaultValue),
                    v -> v instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, build());
        }
        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unclosed config section " + currentPath);
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
        protected List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return List.copyOf(p);
        }
        protected <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.path, value) != null) throw new IllegalArgumentException("Config value defined twice: " + value.path);
            return value;
        }
    }
    public static class ConfigValue<T> implements Supplier<T> {
        public final List<String> path;
        protected final T defaultValue;
        protected final Predicate<Object> validator;
        protected T value;
        protected ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path; this.defaultValue = defaultValue; this.validator = validator; this.value = defaultValue;
        }
        /**
         * This returns the default until load runs, whereas NeoForge's ConfigValue.get throws
         * IllegalStateException before its config is loaded.
         */
        @Override public T get() { return value; }
        /**
         * This only changes the field, whereas NeoForge's set also stores the value in the loaded
         * config.
         */
        public void set(T value) { this.value = value; }
        @SuppressWarnings("unchecked")
        protected void load(Object read) {
            if (read instanceof Number n && defaultValue instanceof Double) read = n.doubleValue();
            // Here an invalid or missing entry just reverts to the default in memory, whereas
            // NeoForge corrects such entries and saves them back to the file.
            value = read != null && validator.test(read) ? (T) read : defaultValue;
        }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        protected BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, v -> v instanceof Boolean); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        protected IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        protected DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }
    }
}
