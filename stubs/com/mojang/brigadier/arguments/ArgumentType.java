// Stand-in for Brigadier (com.mojang.brigadier.arguments.ArgumentType): parses one word of command input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
