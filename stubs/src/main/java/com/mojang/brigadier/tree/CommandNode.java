// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.CommandNode: a node of the command tree with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    /**
     * Literals and arguments share one map; brigadier also indexes literals separately for lookup.
     */
    protected final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    protected final Predicate<S> requirement;
    protected Command<S> command;
    protected CommandNode(Command<S> command, Predicate<S> requirement) { this.command = command; this.requirement = requirement; }
    public abstract String getName();
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;
    /**
     * A RootCommandNode child is accepted here; brigadier throws UnsupportedOperationException for
     * one.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) { children.put(node.getName(), node); return; }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandchild : node.children.values()) existing.addChild(grandchild);
    }
}
