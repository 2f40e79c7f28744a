// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: one registered config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
    protected final Type type;
    protected final IConfigSpec spec;
    protected final ModContainer container;
    protected final String fileName;
    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type; this.spec = spec; this.container = container; this.fileName = fileName;
    }
    public IConfigSpec getSpec() { return spec; }
    public Type getType() { return type; }
    public String getFileName() { return fileName; }
    public ModContainer getContainer() { return container; }
}
