/*
 * Holds the client's copy of the server-pushed feature and friendly-fire settings in static fields
 * that other client code reads through the getters. apply overwrites every field from one settings
 * payload, and clear puts back the defaults. The last few methods turn the single FriendlyFireMode
 * into the yes/no questions the UI and visuals ask. Nothing here is guarded by locks, so reads and
 * writes are expected on one thread.
 */
package net.ralledor.novateams.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.ralledor.novateams.network.ServerSettingsS2CPayload;
import net.ralledor.novateams.party.FriendlyFireMode;

@Environment(EnvType.CLIENT)
public final class ServerSettingsClientState {
    /**
     * These initial values must stay identical to the ones clear() assigns, so a fresh load and a
     * cleared state look the same to callers.
     */
    private static boolean partyCreate = true;
    private static boolean duels = true;
    private static boolean permissionCreate = true;
    private static boolean permissionDuel = true;
    private static boolean xpSharing = true;
    private static boolean hud = true;
    private static boolean markers = true;
    private static boolean teleport = true;
    private static boolean markerModeForced = false;
    private static String forcedMarkerMode = "glow";
    private static boolean hudVisibleForced = false;
    private static boolean forcedHudVisible = true;
    private static boolean lockHudToggle = false;
    private static FriendlyFireMode friendlyFireMode = FriendlyFireMode.TOGGLE;
    private static int friendlyFireReducedPercent = 50;

    private ServerSettingsClientState() {}

    /**
     * Replaces the whole state at once rather than merging, so a field the payload carries as
     * false or as a new mode wins over any earlier value.
     */
    public static void apply(ServerSettingsS2CPayload payload) {
        partyCreate = payload.partyCreate();
        duels = payload.duels();
        // The permission flags come from canCreateParty/canDuel and are stored apart from the
        // feature switches partyCreate/duels, so callers can tell "feature off" from "not
        // allowed".
        permissionCreate = payload.canCreateParty();
        permissionDuel = payload.canDuel();
        xpSharing = payload.xpSharing();
        hud = payload.hud();
        markers = payload.markers();
        teleport = payload.teleport();
        markerModeForced = payload.markerModeForced();
        forcedMarkerMode = payload.markerMode();
        hudVisibleForced = payload.hudVisibleForced();
        forcedHudVisible = payload.hudVisible();
        lockHudToggle = payload.lockHudToggle();
        // The payload carries friendly-fire mode in its config form; fromConfig turns it into the
        // enum every mode check below compares against.
        friendlyFireMode = FriendlyFireMode.fromConfig(payload.friendlyFireMode());
        friendlyFireReducedPercent = payload.friendlyFireReducedPercent();
    }

    /**
     * Restores exactly the field initializers' values, e.g. forcedMarkerMode back to "glow" and
     * friendlyFireReducedPercent back to 50.
     */
    public static void clear() {
        partyCreate = true;
        duels = true;
        permissionCreate = true;
        permissionDuel = true;
        xpSharing = true;
        hud = true;
        markers = true;
        teleport = true;
        markerModeForced = false;
        forcedMarkerMode = "glow";
        hudVisibleForced = false;
        forcedHudVisible = true;
        lockHudToggle = false;
        friendlyFireMode = FriendlyFireMode.TOGGLE;
        friendlyFireReducedPercent = 50;
    }

    public static boolean isPartyCreateEnabled() {
        return partyCreate;
    }

    public static boolean isDuelsEnabled() {
        return duels;
    }

    public static boolean canCreateParty() {
        return permissionCreate;
    }

    public static boolean canDuel() {
        return permissionDuel;
    }

    public static boolean isXpSharingEnabled() {
        return xpSharing;
    }

    public static boolean isHudEnabled() {
        return hud;
    }

    public static boolean isMarkersEnabled() {
        return markers;
    }

    public static boolean isTeleportEnabled() {
        return teleport;
    }

    public static boolean isMarkerModeForced() {
        return markerModeForced;
    }

    public static String getForcedMarkerMode() {
        return forcedMarkerMode;
    }

    public static boolean isHudVisibleForced() {
        return hudVisibleForced;
    }

    public static boolean getForcedHudVisible() {
        return forcedHudVisible;
    }

    public static boolean isHudToggleLocked() {
        return lockHudToggle;
    }

    public static FriendlyFireMode getFriendlyFireMode() {
        return friendlyFireMode;
    }

    public static int getFriendlyFireReducedPercent() {
        return friendlyFireReducedPercent;
    }

    /** True only in TOGGLE mode. */
    public static boolean isPvpToggleVisible() {
        return friendlyFireMode == FriendlyFireMode.TOGGLE;
    }

    public static boolean isFriendlyFireFull() {
        return friendlyFireMode == FriendlyFireMode.ENABLED;
    }

    public static boolean isFriendlyFireReduced() {
        return friendlyFireMode == FriendlyFireMode.REDUCED;
    }

    /** True when the server forces friendly fire on (ENABLED or REDUCED). */
    public static boolean isFriendlyFireVisualActive() {
        // REDUCED counts as active here just like ENABLED; the damage percentage does not affect
        // whether the visual is shown.
        return friendlyFireMode == FriendlyFireMode.ENABLED || friendlyFireMode == FriendlyFireMode.REDUCED;
    }

    /** The effective on-state the visual layer should paint: server-forced OR party-opted-in. */
    public static boolean isPartyPvpVisualActive(boolean partyPvpEnabled) {
        // For example, ENABLED or REDUCED gives true whatever partyPvpEnabled is; TOGGLE gives
        // true only when partyPvpEnabled is true; any other mode gives false.
        return isFriendlyFireVisualActive() || (friendlyFireMode == FriendlyFireMode.TOGGLE && partyPvpEnabled);
    }
}
