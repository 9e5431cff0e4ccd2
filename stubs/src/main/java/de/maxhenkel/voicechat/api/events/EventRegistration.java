package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

/** Stand-in for Simple Voice Chat's EventRegistration. */
public interface EventRegistration {
    <T extends Event> void registerEvent(Class<T> type, Consumer<T> listener);
}
