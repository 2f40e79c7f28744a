// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.LiteralCommandNode: a node matched by a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    protected final String literal;
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(command, requirement); this.literal = literal; }
    @Override public String getName() { return literal; }
    /**
     * Does not require a space or the end after the word, unlike brigadier's literal node.
     */
    @Override public Object parse(StringReader reader) {
        if (!reader.getString().startsWith(literal, reader.getCursor())) return null;
        reader.setCursor(reader.getCursor() + literal.length());
        return literal;
    }
}
