// Stand-in for Mojang's brigadier com.mojang.brigadier.CommandDispatcher: holds the command tree, parses a command line along it and runs the reached node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    protected final RootCommandNode<S> root = new RootCommandNode<>();
    public RootCommandNode<S> getRoot() { return root; }
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            int start = reader.getCursor();
            // Children are tried in insertion order and the first that parses wins; real brigadier
            // tries a matching literal alone first, otherwise parses every relevant child and
            // keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (value != null && (!reader.canRead() || reader.peek() == ' ')) {
                        if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) { error = e; }
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + input);
            }
            node = next;
        }
        // No redirects or forks are followed here, unlike brigadier.
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
