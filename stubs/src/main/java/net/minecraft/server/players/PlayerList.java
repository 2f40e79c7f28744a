// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players connected to a server.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    protected final MinecraftServer server;
    protected final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : playersByUUID.values()) if (player.getName().getString().equalsIgnoreCase(name)) return player;
        return null;
    }
}
