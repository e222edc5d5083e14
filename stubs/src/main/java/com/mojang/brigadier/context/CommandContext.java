// Stand-in for Brigadier's CommandContext: Brigadier is not served here.
package com.mojang.brigadier.context;

/** The source that runs a command. */
public final class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
