/*
 * Connects party groups to Simple Voice Chat. On initialize it installs the VoiceChatPartyGroups
 * methods as the bridge's party handlers. Those handlers do nothing until the voice chat
 * server-started event binds a server API, and the stopped event clears that API again.
 * Client-side speaking and name-tag hooks are attached only when their class can be loaded.
 */
package net.ralledor.novateams.compat.voicechat;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

import net.ralledor.novateams.NovaTeams;

/**
 * Simple Voice Chat plugin entry point.
 */
public class NovaTeamsVoicechatPlugin implements VoicechatPlugin {

    @Override
    public String getPluginId() {
        // Plugin id reported to Simple Voice Chat.
        return "novateams";
    }

    @Override
    public void initialize(VoicechatApi api) {
        // Installing the handlers here only routes calls. Group work still waits for bindApi in
        // the server-started event below.
        VoiceChatBridge.setPartyGroupHandlers(
                VoiceChatPartyGroups::syncParty,
                VoiceChatPartyGroups::removePlayer,
                VoiceChatPartyGroups::disbandParty,
                VoiceChatPartyGroups::onPlayerJoin);
        NovaTeams.LOGGER.info("Simple Voice Chat API hooked");
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class,
                e -> VoiceChatPartyGroups.bindApi(e.getVoicechat()));
        registration.registerEvent(VoicechatServerStoppedEvent.class, e -> VoiceChatPartyGroups.clearApi());

        // Client events are looked up reflectively; the class is absent on dedicated servers.
        try {
            // The class is named as a string, so this class never links against the client-only
            // type directly. The static register method is invoked with a null receiver.
            Class.forName("net.ralledor.novateams.compat.voicechat.VoiceChatClientEvents")
                    .getMethod("register", EventRegistration.class)
                    .invoke(null, registration);
        } catch (ClassNotFoundException ignored) {
        } catch (ReflectiveOperationException e) {
            // A missing method or a failure inside register is logged but does not stop the
            // plugin. The server-side group handling above stays active, but no speaking checker
            // is installed.
            NovaTeams.LOGGER.warn("Failed to register Voice Chat client events", e);
        }
    }
}
