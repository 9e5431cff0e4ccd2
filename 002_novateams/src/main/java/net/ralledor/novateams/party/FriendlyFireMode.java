/*
 * Friendly-fire modes; fromConfig trims and upper-cases a config string, and maps null, blank, the
 * alias LEADER, or any unrecognised name to TOGGLE instead of throwing.
 */
package net.ralledor.novateams.party;

public enum FriendlyFireMode {
    TOGGLE,
    DISABLED,
    ENABLED,
    REDUCED,
    DUELS_ONLY;

    public static FriendlyFireMode fromConfig(String raw) {
        if (raw == null || raw.isBlank()) {
            return TOGGLE;
        }
        String upper = raw.trim().toUpperCase();
        // "LEADER" is accepted as an alias for TOGGLE
        if ("LEADER".equals(upper)) {
            return TOGGLE;
        }
        try {
            return FriendlyFireMode.valueOf(upper);
        } catch (IllegalArgumentException e) {
            return TOGGLE;
        }
    }
}
