// Stand-in for Mojang's brigadier com.mojang.brigadier.exceptions.CommandSyntaxException: a command could not be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
