// Stand-in for Brigadier (com.mojang.brigadier.exceptions.CommandSyntaxException): a command error with a message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
