/*
 * Sets up the mod when NeoForge constructs it. It registers the common and client config specs
 * under fixed file names, then hooks the sound registry, capability setup and network setup to the
 * mod event bus. Both config load and reload events rerun validation of the common values. Command
 * registration is attached to the game-wide NeoForge bus instead.
 */
package net.pelnera.blockparry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.pelnera.blockparry.audio.GuardSounds;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.handler.GuardCommand;
import net.pelnera.blockparry.network.GuardNetwork;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(SolsGuardCombat.MOD_ID)
public final class SolsGuardCombat {
    public static final String MOD_ID = "solsblockparry";
    public static final Logger LOGGER = LogManager.getLogger("SolsGuardCombat");

    /**
     * NeoForge passes in the mod's own event bus and container, and every registration below runs
     * once during construction.
     */
    public SolsGuardCombat(IEventBus modBus, ModContainer modContainer) {
        LOGGER.info("Sol's Block & Parry initializing...");
        modContainer.registerConfig(ModConfig.Type.COMMON, GuardConfig.COMMON_SPEC,
                                    "solsblockparry-common.toml");
        modContainer.registerConfig(ModConfig.Type.CLIENT, GuardConfig.CLIENT_SPEC,
                                    "solsblockparry-client.toml");
        GuardSounds.SOUNDS.register(modBus);
        GuardCapability.register(modBus);
        GuardNetwork.init(modBus);
        modBus.addListener(this::onConfigLoading);
        modBus.addListener(this::onConfigReloading);
        // Commands go on NeoForge.EVENT_BUS rather than modBus because RegisterCommandsEvent is a
        // game event, not a mod lifecycle event.
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        LOGGER.info("Sol's Block & Parry constructor complete.");
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        GuardCommand.register(event.getDispatcher());
        LOGGER.info("Registered public /solsblock status/help, operator /solsblock admin, and /check_stats alias.");
    }

    private void onConfigLoading(ModConfigEvent.Loading event) {
        // Specs are compared by identity, so loading the client config is ignored and only the
        // common spec triggers validation.
        if (event.getConfig().getSpec() == GuardConfig.COMMON_SPEC) {
            GuardConfig.validateLoadedValues();
        }
    }

    private void onConfigReloading(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == GuardConfig.COMMON_SPEC) {
            GuardConfig.validateLoadedValues();
        }
    }
}
