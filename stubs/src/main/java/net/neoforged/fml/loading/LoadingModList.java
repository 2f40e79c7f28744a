// Stand-in for NeoForge's net.neoforged.fml.loading.LoadingModList: the mods found on the class path, known before any loads.
package net.neoforged.fml.loading;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.pelnera.host.ModsToml;

public final class LoadingModList {
    private static LoadingModList instance;
    private final Map<String, ModFileInfo> files = new HashMap<>();

    public static synchronized LoadingModList get() {
        if (instance == null) {
            instance = new LoadingModList();
            try {
                for (ModsToml toml : ModsToml.readAll(LoadingModList.class.getClassLoader())) {
                    ModFileInfo file = new ModFileInfo();
                    toml.modIds().forEach(id -> instance.files.put(id, file));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the mods' " + ModsToml.PATH, e);
            }
        }
        return instance;
    }

    public ModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }
}
