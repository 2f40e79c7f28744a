// Stand-in for NeoForge's net.neoforged.fml.ModList: the ids of the mods this run loaded.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModList {
    protected static ModList instance = new ModList();
    protected final Map<String, ModContainer> mods = new LinkedHashMap<>();
    public static ModList get() { return instance; }
    public static ModList of(java.util.List<ModContainer> loaded) {
        ModList list = new ModList();
        loaded.forEach(mod -> list.mods.put(mod.getModId(), mod));
        return instance = list;
    }
    public boolean isLoaded(String modId) { return mods.containsKey(modId); }
}
