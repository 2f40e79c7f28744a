// Stand-in for Better Combat's net.bettercombat.network.Packets: the attack request and the attack animation, with their ids.
package net.bettercombat.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class Packets {
    /** A client's hit: the ids of the entities it attacks. */
    public record C2S_AttackRequest(int comboCount, int[] entityIds) {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bettercombat", "c2s_request_attack");
        public FriendlyByteBuf write() {
            FriendlyByteBuf buf = new FriendlyByteBuf().writeVarInt(comboCount).writeVarInt(entityIds.length);
            for (int id : entityIds) buf.writeVarInt(id);
            return buf;
        }
        public static C2S_AttackRequest read(FriendlyByteBuf buf) {
            int combo = buf.readVarInt();
            int[] ids = new int[buf.readVarInt()];
            for (int i = 0; i < ids.length; i++) ids[i] = buf.readVarInt();
            return new C2S_AttackRequest(combo, ids);
        }
    }

    /** A player's attack animation, from its client to the server and on to the other clients. */
    public record AttackAnimation(int playerId, String animationName) {
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bettercombat", "attack_animation");
        public FriendlyByteBuf write() { return new FriendlyByteBuf().writeVarInt(playerId).writeUtf(animationName); }
        public static AttackAnimation read(FriendlyByteBuf buf) { return new AttackAnimation(buf.readVarInt(), buf.readUtf()); }
    }
}
