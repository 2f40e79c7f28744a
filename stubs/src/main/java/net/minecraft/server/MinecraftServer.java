// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the server, its player list and its overworld.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    protected final PlayerList playerList = new PlayerList(this);
    protected ServerLevel overworld;
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
}
