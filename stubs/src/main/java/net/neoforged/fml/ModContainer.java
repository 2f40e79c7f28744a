// Stand-in for NeoForge's net.neoforged.fml.ModContainer: one loaded mod, its event bus and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    protected final String modId;
    protected final IEventBus eventBus;
    protected final List<ModConfig> configs = new ArrayList<>();
    public ModContainer(String modId, IEventBus eventBus) { this.modId = modId; this.eventBus = eventBus; }
    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }
    public List<ModConfig> getConfigs() { return configs; }
    /**
     * Drops the type, which NeoForge's ModConfig keeps.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { configs.add(new ModConfig(spec, fileName)); }
}
