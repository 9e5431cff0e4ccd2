package journeymap.api.v2.client.model;

import net.minecraft.class_1011;

/** Stand-in for JourneyMap's MapImage: an icon image and the colour the map tints it with (white leaves it as drawn); how the map sizes it is not drawn here. */
public class MapImage {
    private final class_1011 image;
    private int color;

    public MapImage(class_1011 image, int x, int y, int width, int height, int color, float opacity) {
        this.image = image;
        this.color = color;
    }

    public class_1011 getImage() { return image; }

    public int getColor() { return color; }

    public MapImage setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The width is ignored in this stub; JourneyMap keeps it as the icon's drawn width.
     */
    public MapImage setDisplayWidth(double width) { return this; }

    public MapImage setDisplayHeight(double height) { return this; }

    public MapImage centerAnchors() { return this; }
}
