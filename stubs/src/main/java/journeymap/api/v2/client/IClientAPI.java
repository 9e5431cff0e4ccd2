package journeymap.api.v2.client;

import journeymap.api.v2.client.display.MarkerOverlay;

/** Stand-in for JourneyMap's client API: shows and removes overlays on the map. */
public interface IClientAPI {
    void show(MarkerOverlay overlay);

    void remove(MarkerOverlay overlay);

    void removeAll(String modId);
}
