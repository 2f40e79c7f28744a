// Stand-in for NeoForge's net.neoforged.neoforge.common.util.FakePlayer: a server player driven by automation, not a client.
package net.neoforged.neoforge.common.util;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, UUID id, String name) { super(level, id, name); }
}
