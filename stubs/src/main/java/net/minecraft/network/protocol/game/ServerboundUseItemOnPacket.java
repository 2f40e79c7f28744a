// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: the client right-clicks a block face with a hand.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

public class ServerboundUseItemOnPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final InteractionHand hand;
    protected final BlockHitResult blockHit;
    /**
     * Unlike the real packet, no sequence number is taken or kept.
     */
    public ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult blockHit) { this.hand = hand; this.blockHit = blockHit; }
    public InteractionHand getHand() { return hand; }
    public BlockHitResult getHitResult() { return blockHit; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleUseItemOn(this); }
}
