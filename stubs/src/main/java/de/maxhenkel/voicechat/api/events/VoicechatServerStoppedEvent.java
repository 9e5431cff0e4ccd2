package de.maxhenkel.voicechat.api.events;

/** Stand-in for Simple Voice Chat's server stopped event. */
public class VoicechatServerStoppedEvent extends Event {}
