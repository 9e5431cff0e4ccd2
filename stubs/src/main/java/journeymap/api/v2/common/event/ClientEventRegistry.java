/*
 * Posts events to subscribers in subscription order, dropping the mod id.
 */
package journeymap.api.v2.common.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import journeymap.api.v2.client.event.EntityRadarUpdateEvent;

/** Stand-in for JourneyMap's client event registry. */
public final class ClientEventRegistry {
    private ClientEventRegistry() {}

    public static final Dispatcher<EntityRadarUpdateEvent> ENTITY_RADAR_UPDATE_EVENT = new Dispatcher<>();

    /** Calls each mod's subscriber with an event. */
    public static final class Dispatcher<T> {
        private final List<Consumer<T>> subscribers = new ArrayList<>();

        public void subscribe(String modId, Consumer<T> subscriber) { subscribers.add(subscriber); }

        public void post(T event) { subscribers.forEach(s -> s.accept(event)); }
    }
}
