// Stand-in for Mojang's brigadier com.mojang.brigadier.context.CommandContext: the source and parsed arguments of a command being run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    protected final S source;
    protected final Map<String, Object> arguments;
    public CommandContext(S source, Map<String, Object> arguments) { this.source = source; this.arguments = arguments; }
    public S getSource() { return source; }
    /**
     * Primitive classes such as float.class fail here; brigadier maps them to their wrappers.
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass() + ", not " + clazz);
        return clazz.cast(value);
    }
}
