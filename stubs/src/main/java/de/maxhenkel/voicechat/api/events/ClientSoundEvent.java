package de.maxhenkel.voicechat.api.events;

/** Stand-in for Simple Voice Chat's event for a frame of the local player's own voice. */
public class ClientSoundEvent extends Event {
    private final short[] audio;

    public ClientSoundEvent(short[] audio) {
        this.audio = audio;
    }

    public short[] getRawAudio() { return audio; }
}
