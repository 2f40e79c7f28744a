// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket: the client attacks an entity, or interacts with it (at a point on it, or as a whole).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerboundInteractPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final int entityId;
    protected final boolean attack;
    protected final InteractionHand hand;
    protected final Vec3 location;
    protected ServerboundInteractPacket(int entityId, boolean attack, InteractionHand hand, Vec3 location) {
        this.entityId = entityId; this.attack = attack; this.hand = hand; this.location = location;
    }
    public static ServerboundInteractPacket createAttackPacket(Entity entity, boolean usingSecondaryAction) {
        return new ServerboundInteractPacket(entity.getId(), true, InteractionHand.MAIN_HAND, null);
    }
    public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand) {
        return new ServerboundInteractPacket(entity.getId(), false, hand, null);
    }
    public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand, Vec3 location) {
        return new ServerboundInteractPacket(entity.getId(), false, hand, location);
    }
    public Entity getTarget(ServerLevel level) { return level.getEntity(entityId); }
    public boolean isAttack() { return attack; }
    public InteractionHand getHand() { return hand; }
    /** Where on the entity an interaction at a point hit it; null for an attack or a plain interaction. */
    public Vec3 getLocation() { return location; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleInteract(this); }
}
