// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: only the members the mod calls.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    protected static Map<String, String> language = new HashMap<>();
    public static void setLanguage(Map<String, String> translations) { language = new HashMap<>(translations); }
    public static String get(String key, Object... args) { return String.format(language.getOrDefault(key, key), args); }
}
