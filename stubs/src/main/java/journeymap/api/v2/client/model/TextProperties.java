package journeymap.api.v2.client.model;

/** Stand-in for JourneyMap's TextProperties: how an overlay's label is drawn. */
public class TextProperties {
    /**
     * Every setter here drops its value, while JourneyMap keeps it for drawing the label.
     */
    public TextProperties setColor(int color) { return this; }

    public TextProperties setBackgroundColor(int color) { return this; }

    public TextProperties setBackgroundOpacity(float opacity) { return this; }

    public TextProperties setFontShadow(boolean shadow) { return this; }

    public TextProperties setOffsetY(int offset) { return this; }
}
