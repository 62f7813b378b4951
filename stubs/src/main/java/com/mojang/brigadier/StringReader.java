// Stand-in for Mojang Brigadier: reads a command's text from a cursor, written from how mechafauna calls it.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return this.cursor < this.string.length();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!this.canRead() || this.string.charAt(this.cursor) != c) {
            // Brigadier builds this exception from its built-in exception types with the reader as
            // context; here it carries only a text message.
            throw new CommandSyntaxException("Expected '" + c + "' at position " + this.cursor + ": " + this.string);
        }
        this.cursor++;
    }

    /** Reads digits, '.', '-' and parses them. */
    public float readFloat() throws CommandSyntaxException {
        int start = this.cursor;
        while (this.canRead() && isNumberChar(this.string.charAt(this.cursor))) {
            this.cursor++;
        }
        String number = this.string.substring(start, this.cursor);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected float at position " + start + ": " + this.string);
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            this.cursor = start;
            throw new CommandSyntaxException("Invalid float '" + number + "' at position " + start + ": " + this.string);
        }
    }

    private static boolean isNumberChar(char c) {
        return (c >= '0' && c <= '9') || c == '.' || c == '-';
    }
}
