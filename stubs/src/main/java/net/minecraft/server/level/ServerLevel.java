// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server's level, its entities and its tick (NeoForge's EntityTickEvent after each entity's tick, EntityLeaveLevelEvent as one leaves).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    protected final MinecraftServer server;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }
    @Override public MinecraftServer getServer() { return server; }
    public boolean addFreshEntity(Entity entity) {
        // Posts no EntityJoinLevelEvent and always returns true; NeoForge fires that event here,
        // and a cancelled one makes this return false.
        entities.put(entity.getId(), entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }
    /** A player joining, respawning or arriving from another dimension (not a fresh spawn, so no mod may refuse it); it
     *  stands on the ground, as after its first physics tick, until a move packet says otherwise. */
    public void addNewPlayer(ServerPlayer player) {
        player.setOnGround(true);
        entities.put(player.getId(), player);
        players.add(player);
    }
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }
    public void removePlayerImmediately(ServerPlayer player) {
        player.discard();
        entities.remove(player.getId());
        players.remove(player);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this));
    }
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity entity : getAllEntities()) if (entity.isRemoved()) {
            entities.remove(entity.getId());
            players.remove(entity);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }
}
