// Stand-in for NeoForge's net.neoforged.fml.loading.moddiscovery.ModFileInfo: one mod file and what its neoforge.mods.toml says.
package net.neoforged.fml.loading.moddiscovery;

import net.pelnera.host.ModsToml;

public record ModFileInfo(ModsToml toml) {
}
