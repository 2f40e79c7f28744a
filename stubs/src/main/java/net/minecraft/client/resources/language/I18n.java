// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: only the members the mod calls.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static String get(String key, Object... args) { return String.format(Language.getInstance().getOrDefault(key), args); }
}
