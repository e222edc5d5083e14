// Stand-in for Brigadier's CommandContext: Brigadier is not served here.
package com.mojang.brigadier.context;

/** The source that runs a command and the input it typed. */
public final class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }
}
