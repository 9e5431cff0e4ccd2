package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

/** Stand-in for Simple Voice Chat's event before it draws its icon on a player's name tag. */
public class NameTagIconRenderEvent extends Event {
    private final UUID entityId;

    public NameTagIconRenderEvent(UUID entityId) {
        this.entityId = entityId;
    }

    public UUID getEntityId() { return entityId; }
}
