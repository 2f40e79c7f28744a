// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the server, its player list, its levels, its commands and its tick (NeoForge's LevelTickEvent after each level's).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    protected final PlayerList playerList = new PlayerList(this);
    protected ServerLevel overworld;
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    protected final Commands commands = new Commands();
    public void createLevels() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
        overworld = levels.get(Level.OVERWORLD);
    }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Commands getCommands() { return commands; }
    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
            // Only LevelTickEvent.Post is posted here, while NeoForge also posts
            // LevelTickEvent.Pre before each level's tick and ServerTickEvent around the whole
            // server tick.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
}
