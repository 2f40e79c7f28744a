// Stand-in for Better Combat's net.bettercombat.client.ClientNetwork: plays the attack animations other players' clients sent.
package net.bettercombat.client;

import net.bettercombat.client.animation.PlayerAttackAnimatable;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ClientPlayNetworking;
import net.bettercombat.network.Packets;

public final class ClientNetwork {
    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(Packets.AttackAnimation.ID, (client, buf) -> {
            Packets.AttackAnimation animation = Packets.AttackAnimation.read(buf);
            if (client.level != null && client.level.getEntity(animation.playerId()) instanceof PlayerAttackAnimatable player)
                player.playAttackAnimation(animation.animationName());
        });
    }
}
