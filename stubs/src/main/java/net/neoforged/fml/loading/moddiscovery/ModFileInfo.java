// Stand-in for NeoForge's net.neoforged.fml.loading.moddiscovery.ModFileInfo: one mod file found on the class path.
package net.neoforged.fml.loading.moddiscovery;

public final class ModFileInfo {
}
