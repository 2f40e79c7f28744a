// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig: one registered config file of a mod.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT }
    protected final IConfigSpec spec;
    protected final String fileName;
    public ModConfig(IConfigSpec spec, String fileName) { this.spec = spec; this.fileName = fileName; }
    public IConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
}
