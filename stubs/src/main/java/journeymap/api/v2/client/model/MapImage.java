package journeymap.api.v2.client.model;

import net.minecraft.class_1011;

/** Stand-in for JourneyMap's MapImage: an icon image; how the map sizes and tints it is not drawn here. */
public class MapImage {
    private final class_1011 image;

    public MapImage(class_1011 image, int x, int y, int width, int height, int color, float opacity) {
        this.image = image;
    }

    public class_1011 getImage() { return image; }

    public MapImage setColor(int color) { return this; }

    public MapImage setDisplayWidth(double width) { return this; }

    public MapImage setDisplayHeight(double height) { return this; }

    public MapImage centerAnchors() { return this; }
}
