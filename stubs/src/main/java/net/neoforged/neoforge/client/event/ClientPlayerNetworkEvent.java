// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    protected final LocalPlayer player;
    protected ClientPlayerNetworkEvent(LocalPlayer player) { this.player = player; }
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) { super(player); }
    }
    public static class Clone extends ClientPlayerNetworkEvent {
        protected final LocalPlayer oldPlayer;
        public Clone(LocalPlayer oldPlayer, LocalPlayer newPlayer) { super(newPlayer); this.oldPlayer = oldPlayer; }
    }
}
