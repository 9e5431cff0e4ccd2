package eu.pb4.placeholders.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;

/** Stand-in for Text Placeholder API: keeps the registered handlers and fills %namespace:path [argument]% in a text. */
public final class Placeholders {
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+):([a-z0-9_/.-]+)(?: ([^%]*))?%");

    private Placeholders() {}

    public static void register(class_2960 id, PlaceholderHandler handler) {
        HANDLERS.put(id, handler);
    }

    /** The text with each known, valid placeholder replaced by its value; others stay as written. */
    public static String parseText(String text, PlaceholderContext context) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_60655(m.group(1), m.group(2)));
            PlaceholderResult result = handler == null ? null : handler.onPlaceholderRequest(context, m.group(3));
            m.appendReplacement(out, Matcher.quoteReplacement(result != null && result.isValid() ? result.string() : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
