// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only the members the mod calls.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public float xBob, yBob, xBobO, yBobO;
    public final ClientPacketListener connection;
    public LocalPlayer(ClientLevel level, UUID id, String name) { this(level, null, id, name); }
    public LocalPlayer(ClientLevel level, ClientPacketListener connection, UUID id, String name) { super(level, id, name); this.connection = connection; }
}
