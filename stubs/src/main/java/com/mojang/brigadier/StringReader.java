// Stand-in for Mojang's brigadier com.mojang.brigadier.StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    protected final String string;
    protected int cursor;
    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String readUntilSpace() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }
    /**
     * Reads up to the next space, unlike brigadier, which stops at the first character that is not
     * 0-9, '.' or '-'.
     */
    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String number = readUntilSpace();
        try { return Float.parseFloat(number); }
        catch (NumberFormatException e) { cursor = start; throw new CommandSyntaxException("Invalid float '" + number + "' at position " + start); }
    }
}
