package de.maxhenkel.voicechat.api.events;

/** Stand-in for Simple Voice Chat's Event: something the mod posts to plug-ins, which may cancel it. */
public class Event {
    private boolean cancelled;

    public boolean cancel() {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() { return cancelled; }
}
