// Stand-in for Minecraft's Component: the game is not served here.
package net.minecraft.network.chat;

/** Chat and screen text: a literal string or a translation key resolved through Language. */
public interface Component {
    /** The text as a player reads it, translations resolved. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }

    static MutableComponent empty() {
        return literal("");
    }
}
