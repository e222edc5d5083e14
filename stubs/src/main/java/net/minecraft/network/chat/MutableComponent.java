// Stand-in for Minecraft's MutableComponent: the game is not served here.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

/** A literal text, or a translation key with its arguments, resolved when read. */
public final class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** A translation fills %s in order and %1$s by index; %% is a percent sign. */
    @Override
    public String getString() {
        if (key == null) return text;
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg;
            if (m.group(2).equals("%")) {
                arg = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument leaves its placeholder showing.
                arg = i >= 0 && i < args.length ? argString(args[i]) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(arg));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
