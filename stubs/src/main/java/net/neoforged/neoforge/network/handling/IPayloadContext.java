// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: where a received payload came from and how to run work on the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
    Player player();
}
