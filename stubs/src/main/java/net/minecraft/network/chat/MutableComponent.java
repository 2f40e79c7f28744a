// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: keeps its text or translation key and arguments, formatting and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    protected final String text;
    protected final String key;
    protected final Object[] args;
    protected final List<ChatFormatting> formats = new ArrayList<>();
    protected final List<Component> siblings = new ArrayList<>();
    protected MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }
    public MutableComponent withStyle(ChatFormatting format) {
        formats.add(format);
        return this;
    }
    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }
    @Override public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(text);
        else out.append(format(Language.getInstance().getOrDefault(key)));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
    /** The translation with its %s and %n$s filled in by the arguments; one its arguments do not fit shows as it stands. */
    protected String format(String pattern) {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        // String.format also takes %d and other conversions; Minecraft's translations accept only
        // %s, %n$s and %%.
        try { return String.format(pattern, shown); } catch (IllegalFormatException e) { return pattern; }
    }
    @Override public String toString() { return getString(); }
}
