package eu.pb4.placeholders.api;

/** Stand-in for Text Placeholder API's PlaceholderHandler: resolves one placeholder for a context. */
@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext context, String argument);
}
