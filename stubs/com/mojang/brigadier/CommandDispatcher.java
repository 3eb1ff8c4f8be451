// Stand-in for Brigadier (com.mojang.brigadier.CommandDispatcher): command trees run word by word (literals first, then arguments).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public Set<String> getRootNames() {
        Set<String> names = new TreeSet<>();
        for (ArgumentBuilder<S, ?> r : roots) names.add(((LiteralArgumentBuilder<?>) r).getLiteral());
        return names;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        // Input is split at spaces and each word is parsed by one node, so an argument never spans
        // words, unlike Brigadier, whose argument types read from the remaining input (a greedy
        // string takes the rest).
        for (String word : input.trim().split(" +")) node = next(node == null ? roots : node.getChildren(), word, source, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private ArgumentBuilder<S, ?> next(List<ArgumentBuilder<S, ?>> children, String word, S source, Map<String, Object> args) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> c : children)
            if (c instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word) && c.getRequirement().test(source)) return c;
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (ArgumentBuilder<S, ?> c : children) {
            if (!(c instanceof RequiredArgumentBuilder<?, ?> r) || !c.getRequirement().test(source)) continue;
            try {
                args.put(r.getName(), r.getType().parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
