package net.ralledor.novateams.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side helper for resolving the three-way setting state (server-disabled / server-forced /
 * local preference). Used wherever client rendering or input code needs to ask "what's the user's
 * actual effective setting?" without checking config vs. server state separately at every call site.
 */
@Environment(EnvType.CLIENT)
public final class ClientSettingsHelper {

    private ClientSettingsHelper() {
    }

    /** Resolves the marker mode with server-forced taking precedence over local config. */
    public static String getEffectiveMarkerMode() {
        // Server-disabled wins over everything, so a forced mode or a local choice is ignored
        // while markers are off.
        if (!ServerSettingsClientState.isMarkersEnabled()) {
            return "off";
        }
        if (ServerSettingsClientState.isMarkerModeForced()) {
            return ServerSettingsClientState.getForcedMarkerMode();
        }
        return NovaTeamsClientConfig.get().markerMode;
    }

    /**
     * True if the team HUD is currently visible to the user: server enables the HUD AND either the
     * server forced its visibility, or the local client toggle has it on.
     */
    public static boolean isHudEffectivelyVisible() {
        if (!ServerSettingsClientState.isHudEnabled()) {
            return false;
        }
        // The forced value can be false, which hides the HUD even when the local toggle is on.
        if (ServerSettingsClientState.isHudVisibleForced()) {
            return ServerSettingsClientState.getForcedHudVisible();
        }
        return NovaTeamsClient.isHudVisibleLocal();
    }

    /**
     * True if the user is currently allowed to press the HUD toggle keybinding. Disabled whenever
     * the server locked the toggle, or when the server forced the HUD visible (force-visible
     * implicitly locks the toggle).
     */
    public static boolean canToggleHud() {
        if (ServerSettingsClientState.isHudToggleLocked()) {
            return false;
        }
        // A forced-hidden HUD leaves the toggle usable; only forced-visible or an explicit lock
        // blocks it.
        return !(ServerSettingsClientState.isHudVisibleForced()
                && ServerSettingsClientState.getForcedHudVisible());
    }
}
