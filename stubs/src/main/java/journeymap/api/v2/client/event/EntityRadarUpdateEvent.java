package journeymap.api.v2.client.event;

import journeymap.api.v2.client.entity.WrappedEntity;

/** Stand-in for JourneyMap's radar update event: an entity about to be drawn on the radar. */
public class EntityRadarUpdateEvent {
    private final WrappedEntity wrappedEntity;
    private final EntityType type;

    public EntityRadarUpdateEvent(WrappedEntity wrappedEntity, EntityType type) {
        this.wrappedEntity = wrappedEntity;
        this.type = type;
    }

    public WrappedEntity getWrappedEntity() { return wrappedEntity; }

    public EntityType getType() { return type; }

    /** What kind of entity it is. */
    public enum EntityType {
        PLAYER, MOB
    }
}
