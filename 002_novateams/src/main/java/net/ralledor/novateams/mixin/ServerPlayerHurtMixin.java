package net.ralledor.novateams.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyCombatRules;
import net.ralledor.novateams.party.PartyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Party combat rules for damage between players of the same party. Overrides
 * the can-harm check to enforce party PVP settings, scales friendly-fire damage
 * and cancels hits the rules do not allow.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerHurtMixin {

    /**
     * Intercept canHarmPlayer to enforce party combat rules before damage
     * processing starts.
     */
    @Inject(
            method = "method_7256",
            at = @At("HEAD"),
            cancellable = true)
    private void novateams$overrideCanHarm(class_1657 other, CallbackInfoReturnable<Boolean> cir) {
        // The check is made from this player's party; the other player must be a member of it to
        // override vanilla.
        if (!(other instanceof class_3222 otherSp)) return;
        class_3222 self = (class_3222) (Object) this;

        PartyManager mgr = PartyManager.getInstance();
        Party party = mgr.getParty(self.method_5667()).orElse(null);
        // Outside a shared party the vanilla result is kept, so scoreboard-team rules still apply.
        if (party != null && party.isMember(otherSp.method_5667())) {
            cir.setReturnValue(PartyCombatRules.canHarmPartyMember(self.method_5667(), otherSp.method_5667(), party));
        }
    }

    /**
     * Scale allowed damage between party members by the rules' damage multiplier.
     */
    @ModifyVariable(
            method = "method_5643",
            at = @At("HEAD"),
            ordinal = 0,
            argsOnly = true)
    private float novateams$scaleFriendlyFireDamage(float amount, class_1282 source) {
        class_3222 victim = (class_3222) (Object) this;

        class_1297 causingEntity = source.method_5529();

        // Only the causing entity is checked here, so projectiles fired by a party member are
        // scaled as well.
        if (!(causingEntity instanceof class_3222 attacker)) return amount;
        // Self-inflicted damage is never scaled, even when the player's party disables friendly
        // fire.
        if (attacker.method_5667().equals(victim.method_5667())) return amount; // Self-damage always allowed

        PartyManager mgr = PartyManager.getInstance();
        Party party = mgr.getParty(victim.method_5667()).orElse(null);
        if (party == null || !party.isMember(attacker.method_5667())) return amount;

        // Apply damage multiplier for friendly fire party settings
        PartyCombatRules.CombatResult result = PartyCombatRules.evaluate(
                attacker.method_5667(), victim.method_5667(), party);

        // Only multipliers below 1 are applied; disallowed hits are left for the cancel hook, and
        // higher multipliers never raise damage.
        if (!result.allowed() || result.damageMultiplier() >= 1.0f) return amount;

        return amount * result.damageMultiplier();
    }

    /**
     * Final cancellation — cancel the hit if rule evaluation says it is not allowed.
     */
    @Inject(
            method = "method_5643",
            at = @At("HEAD"),
            cancellable = true)
    private void novateams$onHurt(class_1282 source, float amount,
                                   CallbackInfoReturnable<Boolean> cir) {
        // This hook and the ModifyVariable both run at HEAD; this one returns false for disallowed
        // hits so no damage is applied at all.
        class_3222 victim = (class_3222) (Object) this;
        class_1297 causingEntity = source.method_5529();

        if (!(causingEntity instanceof class_3222 attacker)) return;
        if (attacker.method_5667().equals(victim.method_5667())) return;

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(victim.method_5667()).orElse(null);
        if (party == null || !party.isMember(attacker.method_5667())) return;

        PartyCombatRules.CombatResult result = PartyCombatRules.evaluate(
                attacker.method_5667(), victim.method_5667(), party);

        if (!result.allowed()) {
            cir.setReturnValue(false);
        }
        // If multiplier < 1.0, damage was already reduced by ModifyVariable above
    }
}
