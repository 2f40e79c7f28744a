// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.ArgumentType: how one command argument is read.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
