// Stand-in for Mojang's brigadier com.mojang.brigadier.builder.RequiredArgumentBuilder: builds a named, typed argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.ArgumentCommandNode;

/**
 * Suggestion providers are left out, unlike brigadier's builder.
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    protected final String name;
    protected final ArgumentType<T> type;
    protected RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    @Override public ArgumentCommandNode<S, T> build() { return withChildren(new ArgumentCommandNode<>(name, type, command, requirement)); }
}
