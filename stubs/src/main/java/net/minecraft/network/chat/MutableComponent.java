// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: keeps its text or translation key and arguments, formatting and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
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
        else format(out, Language.getInstance().getOrDefault(key));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
    protected void format(StringBuilder out, String pattern) {
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int end = pattern.indexOf('s', i + 1);
            String spec = end < 0 ? "" : pattern.substring(i + 1, end);
            if (pattern.charAt(i + 1) == '%') { out.append('%'); i++; }
            else if (end >= 0 && spec.matches("(\\d+\\$)?")) {
                int index = spec.isEmpty() ? next++ : Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                i = end;
            } else out.append(c);
        }
    }
    @Override public String toString() { return getString(); }
}
