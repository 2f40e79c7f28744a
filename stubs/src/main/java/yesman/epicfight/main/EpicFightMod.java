// Stand-in for Epic Fight's mod class yesman.epicfight.main.EpicFightMod: registers its network payloads.
package yesman.epicfight.main;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import yesman.epicfight.network.client.CPExecuteSkill;
import yesman.epicfight.network.server.SPPlayAnimation;

@Mod("epicfight")
public final class EpicFightMod {
    public EpicFightMod(IEventBus modBus) {
        modBus.addListener(EpicFightMod::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Only these two payloads are registered here; Epic Fight registers many more.
        event.registrar("1").playToServer(CPExecuteSkill.TYPE, CPExecuteSkill.STREAM_CODEC, CPExecuteSkill::handle)
                .playToClient(SPPlayAnimation.TYPE, SPPlayAnimation.STREAM_CODEC, SPPlayAnimation::handle);
    }
}
