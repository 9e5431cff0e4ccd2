package eu.pb4.placeholders.api;

import net.minecraft.class_2561;

/** Stand-in for Text Placeholder API's PlaceholderResult: the text a placeholder gives, or invalid. */
public record PlaceholderResult(String string, boolean isValid) {
    public static PlaceholderResult invalid() { return new PlaceholderResult("", false); }

    public static PlaceholderResult value(String text) { return new PlaceholderResult(text, true); }

    public static PlaceholderResult value(class_2561 text) { return value(text.getString()); }
}
