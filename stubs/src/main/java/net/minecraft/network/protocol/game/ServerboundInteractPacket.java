// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket: the client attacks an entity, or interacts with it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

public class ServerboundInteractPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final int entityId;
    protected final boolean attack;
    protected final InteractionHand hand;
    protected ServerboundInteractPacket(int entityId, boolean attack, InteractionHand hand) {
        this.entityId = entityId; this.attack = attack; this.hand = hand;
    }
    /**
     * Both factories drop usingSecondaryAction; Minecraft's packet keeps it and reports it through
     * isUsingSecondaryAction.
     */
    public static ServerboundInteractPacket createAttackPacket(Entity entity, boolean usingSecondaryAction) {
        return new ServerboundInteractPacket(entity.getId(), true, InteractionHand.MAIN_HAND);
    }
    public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand) {
        return new ServerboundInteractPacket(entity.getId(), false, hand);
    }
    public Entity getTarget(ServerLevel level) { return level.getEntity(entityId); }
    public boolean isAttack() { return attack; }
    public InteractionHand getHand() { return hand; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleInteract(this); }
}
