package de.maxhenkel.voicechat.api;

/** Stand-in for Simple Voice Chat's VoicechatConnection: a player's voice connection and group. */
public interface VoicechatConnection {
    Group getGroup();

    void setGroup(Group group);
}
