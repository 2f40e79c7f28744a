// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.FloatArgumentType: a float argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    protected final float minimum, maximum;
    protected FloatArgumentType(float minimum, float maximum) { this.minimum = minimum; this.maximum = maximum; }
    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }
    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            // One message covers both bounds; brigadier throws separate too-low and too-high
            // errors.
            throw new CommandSyntaxException("Float must be between " + minimum + " and " + maximum + ", found " + value);
        }
        return value;
    }
    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }
}
