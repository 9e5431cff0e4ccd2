package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

/** Stand-in for Simple Voice Chat's events for a frame of voice the client receives. */
public class ClientReceiveSoundEvent extends Event {
    private final UUID id;
    private final short[] audio;

    protected ClientReceiveSoundEvent(UUID id, short[] audio) {
        this.id = id;
        this.audio = audio;
    }

    public UUID getId() { return id; }

    public short[] getRawAudio() { return audio; }

    /** Voice from an entity, heard where it stands. */
    public static class EntitySound extends ClientReceiveSoundEvent {
        public EntitySound(UUID id, short[] audio) { super(id, audio); }
    }

    /** Voice from a place. */
    public static class LocationalSound extends ClientReceiveSoundEvent {
        public LocationalSound(UUID id, short[] audio) { super(id, audio); }
    }

    /** Voice heard everywhere, such as in a group. */
    public static class StaticSound extends ClientReceiveSoundEvent {
        public StaticSound(UUID id, short[] audio) { super(id, audio); }
    }
}
