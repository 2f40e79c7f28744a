// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket: the client uses the item in one hand.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;

public class ServerboundUseItemPacket {
    protected final InteractionHand hand;
    public ServerboundUseItemPacket(InteractionHand hand) { this.hand = hand; }
    public InteractionHand getHand() { return hand; }
}
