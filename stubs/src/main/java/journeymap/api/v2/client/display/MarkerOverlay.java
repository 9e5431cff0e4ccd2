package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapImage;
import journeymap.api.v2.client.model.TextProperties;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/** Stand-in for JourneyMap's MarkerOverlay: an icon with a label at a point of a dimension. */
public class MarkerOverlay {
    private final String modId;
    private final TextProperties textProperties = new TextProperties();
    private class_2338 point;
    private MapImage icon;
    private class_5321<class_1937> dimension;
    private String label;

    public MarkerOverlay(String modId, class_2338 point, MapImage icon) {
        this.modId = modId;
        this.point = point;
        this.icon = icon;
    }

    public String getModId() { return modId; }

    public class_2338 getPoint() { return point; }

    public MarkerOverlay setPoint(class_2338 point) {
        this.point = point;
        return this;
    }

    public MapImage getIcon() { return icon; }

    public MarkerOverlay setIcon(MapImage icon) {
        this.icon = icon;
        return this;
    }

    public class_5321<class_1937> getDimension() { return dimension; }

    public MarkerOverlay setDimension(class_5321<class_1937> dimension) {
        this.dimension = dimension;
        return this;
    }

    /**
     * Drops the title, which JourneyMap keeps for the tooltip.
     */
    public MarkerOverlay setTitle(String title) { return this; }

    public String getLabel() { return label; }

    public MarkerOverlay setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Drops the order, which JourneyMap keeps to stack overlays.
     */
    public MarkerOverlay setDisplayOrder(int order) { return this; }

    public TextProperties getTextProperties() { return textProperties; }
}
