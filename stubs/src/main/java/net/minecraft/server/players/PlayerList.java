// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players connected to a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    protected final MinecraftServer server;
    protected final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }
    public List<ServerPlayer> getPlayers() { return new ArrayList<>(playersByUUID.values()); }
    public void placeNewPlayer(ServerPlayer player) {
        playersByUUID.put(player.getUUID(), player);
        ((ServerLevel) player.level()).addFreshEntity(player);
    }
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ((ServerLevel) player.level()).removePlayerImmediately(player);
        playersByUUID.remove(player.getUUID());
    }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : playersByUUID.values()) if (player.getName().getString().equalsIgnoreCase(name)) return player;
        return null;
    }
}
