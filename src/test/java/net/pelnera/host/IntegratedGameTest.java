package net.pelnera.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.network.packets.SyncBlockDataPacket;
import org.junit.jupiter.api.Test;

class IntegratedGameTest {
    @Test
    void aJoinedPlayersClientGetsGuardSyncsAndTheStatusCommandAnswers() {
        IntegratedGame game = IntegratedGame.start();
        ServerPlayer player = game.join("Steve");
        Minecraft mc = Minecraft.getInstance();
        assertSame(mc.player, mc.level.getEntity(player.getId()));
        assertEquals(player.getUUID(), mc.player.getUUID());
        game.tick(4);
        assertTrue(game.received(player).stream().filter(SyncBlockDataPacket.class::isInstance).count() >= 2);
        float max = GuardCapability.get(player).orElseThrow().getMaxBlockToughness();
        assertTrue(max > 1.0F);
        assertEquals(max, ClientCombatState.maxStamina());
        List<String> lines = game.runCommand(player, "/solsblock status");
        assertTrue(lines.get(0).contains("Sol's Block & Parry - Steve"), String.join("\n", lines));
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("  Guard Stamina: ")), String.join("\n", lines));
    }
}
