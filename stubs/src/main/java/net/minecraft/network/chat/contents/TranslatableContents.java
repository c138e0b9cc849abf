// Stand-in for Minecraft's TranslatableContents (the game is not available here).
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with arguments. The text is looked up in {@link Language} (unknown keys use the
 * fallback, else the key itself); {@code %s} and {@code %1$s} take the arguments, {@code %%} is a percent.
 */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The translated pieces: literal text and argument values. */
    public List<FormattedText> decompose() {
        // Minecraft keeps the decomposed parts and reuses them until the language changes; this
        // stub looks up and re-parses the format on every call, including each visit.
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            decomposeTemplate(format, parts);
        } catch (IllegalArgumentException e) {
            parts.clear();
            parts.add(FormattedText.of(format));
        }
        return parts;
    }

    private void decomposeTemplate(String format, List<FormattedText> out) {
        int nextArg = 0;
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%') {
                text.append(c);
                i++;
                continue;
            }
            if (i + 1 >= format.length()) {
                throw new IllegalArgumentException("Unsupported format: '" + format + "'");
            }
            char n = format.charAt(i + 1);
            if (n == '%') {
                text.append('%');
                i += 2;
                continue;
            }
            int index;
            int end;
            if (n == 's') {
                index = nextArg++;
                end = i + 2;
            } else {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) {
                    j++;
                }
                if (j == i + 1 || j + 1 >= format.length() || format.charAt(j) != '$' || format.charAt(j + 1) != 's') {
                    throw new IllegalArgumentException("Unsupported format: '" + format + "'");
                }
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                end = j + 2;
            }
            if (text.length() > 0) {
                out.add(FormattedText.of(text.toString()));
                text.setLength(0);
            }
            out.add(getArgument(index));
            i = end;
        }
        if (text.length() > 0) {
            out.add(FormattedText.of(text.toString()));
        }
    }

    private FormattedText getArgument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Missing argument " + index + " for " + key);
        }
        Object arg = args[index];
        if (arg instanceof Component c) {
            return c;
        }
        return FormattedText.of(arg == null ? "null" : arg.toString());
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> visitor, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(visitor, style);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key)
                && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
