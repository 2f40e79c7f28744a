// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: a single-entity or single-player command argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    protected final boolean playersOnly;
    protected EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }
    public static EntityArgument entity() { return new EntityArgument(false); }
    public static EntityArgument player() { return new EntityArgument(true); }
    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Takes any text up to a space; Minecraft parses full selector syntax, such as
        // @e[type=pig].
        String target = reader.readUntilSpace();
        if (target.isEmpty()) throw new CommandSyntaxException("Expected an entity at position " + reader.getCursor());
        return new EntitySelector(target, playersOnly);
    }
    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }
    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }
}
