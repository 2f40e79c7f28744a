// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    protected final CommandSource source;
    protected final Entity entity;
    protected final int permissionLevel;
    protected final MinecraftServer server;
    public CommandSourceStack(CommandSource source, Entity entity, int permissionLevel, MinecraftServer server) {
        this.source = source; this.entity = entity; this.permissionLevel = permissionLevel; this.server = server;
    }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Entity getEntity() { return entity; }
    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * Feedback is always sent, whatever allowLogging; the game skips it when the source has
     * feedback off and may broadcast it to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { source.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { source.sendSystemMessage(message); }
}
