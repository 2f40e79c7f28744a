// Stand-in for Minecraft's net.minecraft.locale.Language: the translations in use, read by translated components and I18n.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Starts empty; Minecraft's loads English strings.
     */
    protected static Language instance = new Language(Map.of());
    protected final Map<String, String> storage;
    public Language(Map<String, String> storage) { this.storage = Map.copyOf(storage); }
    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }
    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }
}
