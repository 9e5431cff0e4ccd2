package journeymap;

import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.MarkerOverlay;

/** Stand-in for the JourneyMap mod's client API: keeps the overlays shown on the map. */
public final class JourneyMap implements IClientAPI {
    public static final JourneyMap INSTANCE = new JourneyMap();

    private final List<MarkerOverlay> shown = new ArrayList<>();

    private JourneyMap() {}

    public List<MarkerOverlay> shown() { return shown; }

    @Override
    public void show(MarkerOverlay overlay) {
        if (!shown.contains(overlay)) shown.add(overlay);
    }

    @Override
    public void remove(MarkerOverlay overlay) { shown.remove(overlay); }

    @Override
    public void removeAll(String modId) { shown.removeIf(overlay -> overlay.getModId().equals(modId)); }
}
