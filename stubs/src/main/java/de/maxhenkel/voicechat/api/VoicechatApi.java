package de.maxhenkel.voicechat.api;

/** Stand-in for Simple Voice Chat's API, as handed to plug-ins. */
public interface VoicechatApi {}
