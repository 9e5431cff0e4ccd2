package journeymap.api.v2.client.model;

import net.minecraft.class_1011;

/** Stand-in for JourneyMap's MapImage: an icon image with its colour and display size. */
public class MapImage {
    private final class_1011 image;
    private int color;
    private double displayWidth;
    private double displayHeight;

    public MapImage(class_1011 image, int x, int y, int width, int height, int color, float opacity) {
        this.image = image;
        this.color = color;
        this.displayWidth = width;
        this.displayHeight = height;
    }

    public class_1011 getImage() { return image; }

    public int getColor() { return color; }

    public MapImage setColor(int color) {
        this.color = color;
        return this;
    }

    public MapImage setDisplayWidth(double width) {
        this.displayWidth = width;
        return this;
    }

    public MapImage setDisplayHeight(double height) {
        this.displayHeight = height;
        return this;
    }

    public MapImage centerAnchors() { return this; }
}
