// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec: what a registered config's spec is.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes the values read from the config file; a missing or invalid value falls back to its default. */
    void acceptConfig(UnmodifiableConfig config);
}
