// Stand-in for Brigadier's CommandDispatcher: Brigadier is not served here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Runs space-separated literal commands (no leading '/') against the registered trees. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Walks the words from the root; an unknown word, a word whose requirement fails, or a last
     * word without a command throws. Returns the command's result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        int position = 0;
        for (String word : input.split(" ", -1)) {
            int here = position;
            node = node.getArguments().stream()
                    .filter(child -> child.getLiteral().equals(word) && child.getRequirement().test(source))
                    .findFirst().orElseThrow(() -> unknown(input, here));
            position += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw unknown(input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source));
    }

    private static CommandSyntaxException unknown(String input, int position) {
        return new CommandSyntaxException("Unknown or incomplete command at position " + position + ": "
                + input.substring(0, position) + "<--[HERE]");
    }
}
