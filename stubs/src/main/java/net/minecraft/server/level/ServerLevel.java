// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    protected final MinecraftServer server;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }
    @Override public MinecraftServer getServer() { return server; }
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }
}
