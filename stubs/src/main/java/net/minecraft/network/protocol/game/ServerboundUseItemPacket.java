// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: the client uses the item in one hand.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;

public class ServerboundUseItemPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final InteractionHand hand;
    /**
     * Takes only the hand, while the real packet also carries a sequence number and the player's
     * rotation.
     */
    public ServerboundUseItemPacket(InteractionHand hand) { this.hand = hand; }
    public InteractionHand getHand() { return hand; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleUseItem(this); }
}
