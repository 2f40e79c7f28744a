// Stand-in for Epic Fight's yesman.epicfight.network.server.SPPlayAnimation: tells a client which animation an entity plays.
package yesman.epicfight.network.server;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public record SPPlayAnimation(int entityId, int animationId) implements CustomPacketPayload {
    public static final Type<SPPlayAnimation> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epicfight", "play_animation"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SPPlayAnimation> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.entityId).writeVarInt(packet.animationId),
            buf -> new SPPlayAnimation(buf.readVarInt(), buf.readVarInt()));

    @Override public Type<SPPlayAnimation> type() { return TYPE; }

    public static void handle(SPPlayAnimation packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().level.getEntity(packet.entityId));
            // This always plays with no transition time, because the packet carries none, unlike
            // Epic Fight's, which sends one.
            if (patch != null) patch.getAnimator().playAnimation(StaticAnimation.byId(packet.animationId), 0.0F);
        });
    }
}
