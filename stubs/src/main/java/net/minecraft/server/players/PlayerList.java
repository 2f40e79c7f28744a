// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players connected to a server, their saved data (NBT, kept while they are away) and respawns.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    protected final MinecraftServer server;
    protected final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    protected final Map<UUID, CompoundTag> playerData = new LinkedHashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }
    public List<ServerPlayer> getPlayers() { return new ArrayList<>(playersByUUID.values()); }
    /** A player logs in: what was saved of it when it last left is loaded back. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = playerData.get(player.getUUID());
        if (saved != null) player.load(saved);
        // No PlayerLoggedInEvent here, unlike NeoForge.
        playersByUUID.put(player.getUUID(), player);
        ((ServerLevel) player.level()).addNewPlayer(player);
    }
    public void save(ServerPlayer player) { playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag())); }
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        ((ServerLevel) player.level()).removePlayerImmediately(player);
        playersByUUID.remove(player.getUUID());
    }
    /** A dead player (keepAllData false) or one leaving the End (true) comes back as a new player entity in the overworld; PlayerEvent.Clone lets mods carry their data over. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllData) {
        playersByUUID.remove(player.getUUID());
        ((ServerLevel) player.level()).removePlayerImmediately(player);
        ServerPlayer fresh = new ServerPlayer(server.overworld(), player.getUUID(), player.getName().getString());
        fresh.setId(player.getId());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.restoreFrom(player, keepAllData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, !keepAllData));
        // Always the overworld, with no PlayerRespawnEvent; Minecraft uses the respawn point, and
        // NeoForge then posts PlayerRespawnEvent.
        server.overworld().addNewPlayer(fresh);
        playersByUUID.put(fresh.getUUID(), fresh);
        return fresh;
    }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : playersByUUID.values()) if (player.getName().getString().equalsIgnoreCase(name)) return player;
        return null;
    }
}
