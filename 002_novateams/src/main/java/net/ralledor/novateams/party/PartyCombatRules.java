package net.ralledor.novateams.party;

import java.util.UUID;

import net.ralledor.novateams.NovaTeamsServerConfig;

/**
 * Centralized party friendly-fire rules.
 */
public final class PartyCombatRules {

    private PartyCombatRules() {
    }

    /**
     * Outcome of evaluating PvP rules for an attacker/victim pair.
     * <p>
     * When {@link #allowed()} is {@code true}, {@link #damageMultiplier()} scales incoming damage
     * for {@link FriendlyFireMode#REDUCED REDUCED} mode only ({@code 1.0F} for full damage).
     *
     * @param allowed           whether the hit should be processed
     * @param damageMultiplier  scalar applied after allowed checks (usually {@code 1.0F})
     */
    public record CombatResult(boolean allowed, float damageMultiplier) {
        public static CombatResult deny() {
            return new CombatResult(false, 0f);
        }

        public static CombatResult allowFull() {
            return new CombatResult(true, 1f);
        }

        public static CombatResult allowReduced(float multiplier) {
            return new CombatResult(true, multiplier);
        }
    }

    /**
     * Evaluates whether {@code attackerId} may damage {@code victimId} given optional party context.
     * <p>
     * Rules are evaluated in order:
     * <ol>
     *   <li>No party, or either player not a member → allow full damage</li>
     *   <li>Same player (self-damage)</li>
     *   <li>Duel bypass via {@link DuelManager#isInActiveDuel(java.util.UUID, java.util.UUID)}</li>
     *   <li>Friendly fire mode from {@link NovaTeamsServerConfig#friendlyFireMode}</li>
     * </ol>
     *
     * @param attackerId attacker UUID
     * @param victimId   damaged entity UUID
     * @param party      shared party containing both players, or {@code null} if not in the same party
     * @return evaluation result with allow flag and damage multiplier
     */
    public static CombatResult evaluate(UUID attackerId, UUID victimId, Party party) {
        // Players who do not share this party fall outside these rules, so damage passes at full
        // strength.
        if (party == null || !party.isMember(attackerId) || !party.isMember(victimId)) {
            return CombatResult.allowFull();
        }
        // Self-damage is never blocked by party rules.
        if (attackerId.equals(victimId)) {
            return CombatResult.allowFull();
        }

        DuelManager duels = DuelManager.getInstance();
        // An active duel between the pair overrides every friendly-fire mode, including DISABLED
        // and DUELS_ONLY.
        if (duels.isInActiveDuel(attackerId, victimId)) {
            return CombatResult.allowFull();
        }

        NovaTeamsServerConfig cfg = NovaTeamsServerConfig.get();
        FriendlyFireMode mode = FriendlyFireMode.fromConfig(cfg.friendlyFireMode);

        return switch (mode) {
            case ENABLED -> CombatResult.allowFull();
            // DUELS_ONLY is the same as DISABLED here because duels were already let through
            // above.
            case DISABLED, DUELS_ONLY -> CombatResult.deny();
            // Only in TOGGLE mode does the party's own PvP flag decide.
            case TOGGLE -> party.isPvpEnabled() ? CombatResult.allowFull() : CombatResult.deny();
            // The config value is a percentage: 25 gives a multiplier of 0.25. Hits are still
            // allowed, so the caller must apply the multiplier.
            case REDUCED -> CombatResult.allowReduced(cfg.friendlyFireReducedPercent / 100f);
        };
    }

    /**
     * Convenience wrapper for callers that only need a boolean gate.
     *
     * @param attackerId attacker UUID
     * @param victimId   victim UUID
     * @param party      shared party for both players
     * @return {@code true} if the hit is allowed under current rules
     */
    public static boolean canHarmPartyMember(UUID attackerId, UUID victimId, Party party) {
        // A REDUCED result counts as allowed here; the multiplier is dropped.
        return evaluate(attackerId, victimId, party).allowed();
    }
}
