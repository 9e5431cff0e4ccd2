package de.maxhenkel.voicechat.api;

import java.util.UUID;

/** Stand-in for Simple Voice Chat's server API: groups and each player's connection. */
public interface VoicechatServerApi extends VoicechatApi {
    Group.Builder groupBuilder();

    VoicechatConnection getConnectionOf(UUID player);

    boolean removeGroup(UUID groupId);
}
