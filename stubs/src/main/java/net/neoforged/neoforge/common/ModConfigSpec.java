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
    protected final Map<List<String>, String> sectionComments;
    protected ModConfigSpec(Map<List<String>, ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values; this.sectionComments = sectionComments;
    }
    @Override
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values.values()) value.load(config == null ? null : config.get(value.path));
    }
    public static class Builder {
        protected final List<String> currentPath = new ArrayList<>();
        protected final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        protected final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        protected String pendingComment;
        public Builder comment(String... lines) { pendingComment = String.join("\n", lines); return this; }
        public Builder push(String name) {
            currentPath.add(name);
            if (pendingComment != null) sectionComments.put(List.copyOf(currentPath), takeComment());
            return this;
        }
        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("pop() without push()");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }
        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), takeComment(), defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(path(name), takeComment(), defaultValue, min, max)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(path(name), takeComment(), defaultValue, min, max)); }
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), takeComment(), List.copyOf(defaultValue),
                    v -> v instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, build());
        }
        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unclosed config section " + currentPath);
            return new ModConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(sectionComments));
        }
        protected List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return List.copyOf(p);
        }
        protected String takeComment() { String c = pendingComment; pendingComment = null; return c; }
        protected <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.path, value) != null) throw new IllegalArgumentException("Config value defined twice: " + value.path);
            return value;
        }
    }
    public static class ConfigValue<T> implements Supplier<T> {
        public final List<String> path;
        public final String comment;
        protected final T defaultValue;
        protected final Predicate<Object> validator;
        protected T value;
        protected ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator) {
            this.path = path; this.comment = comment; this.defaultValue = defaultValue; this.validator = validator; this.value = defaultValue;
        }
        @Override public T get() { return value; }
        public void set(T value) { this.value = value; }
        @SuppressWarnings("unchecked")
        protected void load(Object read) {
            if (read instanceof Number n && defaultValue instanceof Double) read = n.doubleValue();
            value = read != null && validator.test(read) ? (T) read : defaultValue;
        }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        protected BooleanValue(List<String> path, String comment, boolean defaultValue) { super(path, comment, defaultValue, v -> v instanceof Boolean); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        public final int min, max;
        protected IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
            this.min = min; this.max = max;
        }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        public final double min, max;
        protected DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
            this.min = min; this.max = max;
        }
    }
}
