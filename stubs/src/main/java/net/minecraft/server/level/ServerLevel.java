// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server's level, its entities and its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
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
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }
    public void removePlayerImmediately(ServerPlayer player) {
        player.discard();
        entities.remove(player.getId());
        players.remove(player);
    }
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : getAllEntities()) if (!entity.isRemoved()) entity.tick();
        entities.values().removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
    }
}
