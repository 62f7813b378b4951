// Stand-in for Mojang Brigadier: a command argument that could not be read, written from how mechafauna calls it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Takes only a message string; Brigadier's takes an exception type and message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
