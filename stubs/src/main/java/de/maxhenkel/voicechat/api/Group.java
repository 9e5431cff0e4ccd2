package de.maxhenkel.voicechat.api;

import java.util.UUID;

/** Stand-in for Simple Voice Chat's Group. */
public interface Group {
    UUID getId();

    String getName();

    boolean isPersistent();

    /** Who hears whom. */
    enum Type {
        NORMAL, OPEN, ISOLATED
    }

    /** Builds a group. */
    interface Builder {
        Builder setName(String name);

        Builder setPersistent(boolean persistent);

        Builder setHidden(boolean hidden);

        Builder setType(Type type);

        Group build();
    }
}
