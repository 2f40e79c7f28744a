// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed target (@s, a player name or any entity's UUID) resolved against the server.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    protected final String target;
    protected final boolean playersOnly;
    public EntitySelector(String target, boolean playersOnly) { this.target = target; this.playersOnly = playersOnly; }
    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        Entity found = null;
        if (target.equals("@s")) found = source.getEntity();
        else {
            // Besides @s, only a UUID or a player name is resolved here; any other selector, such
            // as @p, is looked up as a player name, unlike Minecraft.
            UUID id = parseUuid(target);
            if (id == null) found = source.getServer().getPlayerList().getPlayerByName(target);
            else for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity entity : level.getAllEntities()) if (id.equals(entity.getUUID())) found = entity;
        }
        if (found == null) throw new CommandSyntaxException("No " + (playersOnly ? "player" : "entity") + " was found");
        if (playersOnly && !(found instanceof ServerPlayer))
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
        return found;
    }
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (findSingleEntity(source) instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("No player was found");
    }
    protected static UUID parseUuid(String text) {
        try { return UUID.fromString(text); } catch (IllegalArgumentException e) { return null; }
    }
}
