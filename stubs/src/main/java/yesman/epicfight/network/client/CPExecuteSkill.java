// Stand-in for Epic Fight's yesman.epicfight.network.client.CPExecuteSkill: a client's request to execute, hold, charge or cancel a skill slot.
package yesman.epicfight.network.client;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public record CPExecuteSkill(int skillSlot, WorkType workType) implements CustomPacketPayload {
    public enum WorkType { ACTIVATE, HOLD, CHARGE, CANCEL }
    public static final Type<CPExecuteSkill> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epicfight", "execute_skill"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CPExecuteSkill> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.skillSlot).writeVarInt(packet.workType.ordinal()),
            buf -> new CPExecuteSkill(buf.readVarInt(), WorkType.values()[buf.readVarInt()]));

    @Override public Type<CPExecuteSkill> type() { return TYPE; }

    public static void handle(CPExecuteSkill packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayerPatch executor = (ServerPlayerPatch) EpicFightCapabilities.getEntityPatch(context.player());
            SkillContainer container = executor.getSkill(packet.skillSlot);
            switch (packet.workType) {
                // Every request passes null as the skill's arguments, while Epic Fight's packet
                // also carries extra data for the skill to read.
                case ACTIVATE -> container.requestExecute(executor, null);
                case HOLD -> container.requestHold(executor, null);
                case CHARGE -> container.requestCharging(executor, null);
                case CANCEL -> { executor.resetHolding(); executor.resetSkillCharging(); }
            }
        });
    }
}
