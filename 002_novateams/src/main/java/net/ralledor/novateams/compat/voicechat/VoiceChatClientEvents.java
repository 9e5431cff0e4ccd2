/*
 * Tracks who is speaking on the client by recording, per player UUID, when a non-empty audio frame
 * last arrived. Frames come from the three received-sound kinds plus the local microphone. The
 * register method wires these listeners and then installs isTalking into VoiceChatBridge, so the
 * bridge only reports speech after registration. It also cancels Voice Chat's own name-tag icon
 * for current party members.
 */
package net.ralledor.novateams.compat.voicechat;

import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.NameTagIconRenderEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.ralledor.novateams.client.PartyClientState;

/**
 * Client-side Simple Voice Chat event wiring. Installed by {@link NovaTeamsVoicechatPlugin}.
 */
@Environment(EnvType.CLIENT)
public final class VoiceChatClientEvents {

    /**
     * Speaking window in milliseconds. With a last frame at 1000, a query at 1400 gives 400, which
     * is not over the limit, so the player counts as talking; a query at 1401 gives 401, so the
     * player does not, and the entry is removed.
     */
    private static final long SPEAK_TTL_MS = 400L;
    /**
     * A ConcurrentHashMap lets the sound callbacks and isTalking read and write it without
     * external locking.
     */
    private static final Map<UUID, Long> LAST_SPEAK_MS = new ConcurrentHashMap<>();
    public static final class_2960 MICROPHONE_TEXTURE =
            class_2960.method_60655("voicechat", "textures/icons/microphone.png");

    private VoiceChatClientEvents() {
    }

    public static void register(EventRegistration registration) {
        registration.registerEvent(ClientReceiveSoundEvent.EntitySound.class, event ->
                markSpeaking(event.getId(), event.getRawAudio()));
        registration.registerEvent(ClientReceiveSoundEvent.LocationalSound.class, event ->
                markSpeaking(event.getId(), event.getRawAudio()));
        registration.registerEvent(ClientReceiveSoundEvent.StaticSound.class, event ->
                markSpeaking(event.getId(), event.getRawAudio()));
        registration.registerEvent(ClientSoundEvent.class, event -> {
            // The local microphone event carries no sender id, so it is credited to the local
            // player. It is skipped while mc.field_1724 is null.
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                markSpeaking(mc.field_1724.method_5667(), event.getRawAudio());
            }
        });
        registration.registerEvent(NameTagIconRenderEvent.class, event -> {
            // The icon is cancelled only while the client is in a party and the entity is one of
            // its members. Everyone else keeps the standard icon.
            if (shouldSuppressSvcIcon(event.getEntityId())) {
                event.cancel();
            }
        });

        VoiceChatBridge.setTalkingChecker(VoiceChatClientEvents::isTalking);
    }

    public static boolean isVoiceChatLoaded() {
        return FabricLoader.getInstance().isModLoaded("voicechat");
    }

    private static void markSpeaking(UUID id, short[] audio) {
        // Null or zero-length audio is ignored, so empty frames do not count as speech.
        if (id != null && audio != null && audio.length != 0) {
            LAST_SPEAK_MS.put(id, System.currentTimeMillis());
        }
    }

    private static boolean shouldSuppressSvcIcon(UUID entityId) {
        if (entityId == null || !PartyClientState.isInParty()) {
            return false;
        }
        return PartyClientState.getMembers().stream().anyMatch(m -> entityId.equals(m.uuid()));
    }

    private static boolean isTalking(UUID uuid) {
        Long t = LAST_SPEAK_MS.get(uuid);
        if (t == null) {
            return false;
        }
        if (System.currentTimeMillis() - t > SPEAK_TTL_MS) {
            // The two-argument remove deletes the entry only if it still holds this timestamp, so
            // a fresher frame written concurrently survives.
            LAST_SPEAK_MS.remove(uuid, t);
            return false;
        }
        return true;
    }
}
