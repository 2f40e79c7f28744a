// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only the members the mod calls.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public float xBob, yBob, xBobO, yBobO;
    public final ClientPacketListener connection;
    public LocalPlayer(ClientLevel level, ClientPacketListener connection, UUID id, String name) { super(level, id, name); this.connection = connection; }
    /** The hand-sway angles trail the view: each tick they close half the gap to it. */
    @Override public void tick() {
        super.tick();
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5F;
        yBob += (getYRot() - yBob) * 0.5F;
    }
}
