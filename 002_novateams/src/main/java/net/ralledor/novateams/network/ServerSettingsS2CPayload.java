/*
 * Builds and encodes the packet that tells one player which party features are on, which client
 * display settings the server forces, the friendly-fire settings, and whether that player may
 * create parties or duel. forPlayer fills it from the server config plus two per-player permission
 * checks, so each recipient can get different values. The stream codec writes and reads the fields
 * in one fixed order that both sides must share.
 */
package net.ralledor.novateams.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

/**
 * S2C payload carrying the server's feature toggles and forced client overrides.
 */
public record ServerSettingsS2CPayload(
        boolean partyCreate,
        boolean duels,
        boolean xpSharing,
        boolean hud,
        boolean markers,
        boolean teleport,
        boolean markerModeForced,
        String markerMode,
        boolean hudVisibleForced,
        boolean hudVisible,
        boolean lockHudToggle,
        String friendlyFireMode,
        int friendlyFireReducedPercent,
        boolean canCreateParty,
        boolean canDuel) implements class_8710 {

    public static final class_8710.class_9154<ServerSettingsS2CPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("novateams", "server_settings"));

    public static final class_9139<class_2540, ServerSettingsS2CPayload> STREAM_CODEC =
            class_9139.method_56437(ServerSettingsS2CPayload::write, ServerSettingsS2CPayload::read);

    /** Builds the payload describing the given player's effective feature and permission state. */
    public static ServerSettingsS2CPayload forPlayer(class_3222 player) {
        // All config-based fields come from this one config object; only canCreateParty and
        // canDuel depend on the player.
        NovaTeamsServerConfig cfg = NovaTeamsServerConfig.get();
        NovaTeamsServerConfig.Features f = cfg.features;
        NovaTeamsServerConfig.ForceClient fc = cfg.forceClient;
        // A null override means the server does not force that setting. The wire format has no
        // null, so a separate forced flag is sent and the mode goes out as an empty string.
        boolean markerForced = fc.markerMode != null;
        // hudVisible is a nullable Boolean here. When it is null, hudForced is false and the &&
        // short-circuit sends false without unboxing the null.
        boolean hudForced = fc.hudVisible != null;
        return new ServerSettingsS2CPayload(
                f.partyCreate, f.duels, f.xpSharing, f.hud, f.markers, f.teleport,
                markerForced, markerForced ? fc.markerMode : "",
                hudForced, hudForced && fc.hudVisible, fc.lockHudToggle,
                cfg.friendlyFireMode, cfg.friendlyFireReducedPercent,
                NovaTeamsPermissions.canCreateParty(player),
                NovaTeamsPermissions.canDuel(player));
    }

    /**
     * Reads the fields in exactly the order write emits them: the six feature flags, the marker
     * flag and string, the three HUD flags, the friendly-fire mode and percent, then the two
     * permission flags. Adding or moving a field means changing both methods together.
     */
    private static ServerSettingsS2CPayload read(class_2540 buf) {
        return new ServerSettingsS2CPayload(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.method_19772(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.method_19772(), buf.method_10816(), buf.readBoolean(), buf.readBoolean());
    }

    private static void write(class_2540 buf, ServerSettingsS2CPayload p) {
        buf.method_52964(p.partyCreate);
        buf.method_52964(p.duels);
        buf.method_52964(p.xpSharing);
        buf.method_52964(p.hud);
        buf.method_52964(p.markers);
        buf.method_52964(p.teleport);
        buf.method_52964(p.markerModeForced);
        // The string is always written, even when not forced, so read can take it unconditionally
        // at the same position.
        buf.method_10814(p.markerModeForced ? p.markerMode : "");
        buf.method_52964(p.hudVisibleForced);
        buf.method_52964(p.hudVisible);
        buf.method_52964(p.lockHudToggle);
        buf.method_10814(p.friendlyFireMode);
        buf.method_10804(p.friendlyFireReducedPercent);
        buf.method_52964(p.canCreateParty);
        buf.method_52964(p.canDuel);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
