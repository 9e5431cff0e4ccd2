/*
 * Guards the player attack method at its head. When both attacker and target are class_3222
 * instances in the same party, PartyCombatRules.evaluate decides, and a disallowed result cancels
 * the call before any of its body runs.
 */
package net.ralledor.novateams.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyCombatRules;
import net.ralledor.novateams.party.PartyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels player-on-player melee attacks between party members when the
 * party's combat rules do not allow them.
 */
@Mixin(class_1657.class)
public abstract class PlayerAttackMixin {

    @Inject(
            method = "method_7324",
            at = @At("HEAD"),
            cancellable = true)
    private void novateams$onAttack(class_1297 target, CallbackInfo ci) {
        if (!((Object) this instanceof class_3222 attacker)) {
            return;
        }
        if (!(target instanceof class_3222 victim)) {
            return;
        }

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(attacker.method_5667()).orElse(null);
        // Membership is checked only in the attacker's party, so players in different parties or
        // in none fall through to vanilla handling.
        if (party == null || !party.isMember(victim.method_5667())) {
            return;
        }

        PartyCombatRules.CombatResult result = PartyCombatRules
                .evaluate(attacker.method_5667(), victim.method_5667(), party);
        // Only allowed() is read here; any damage multiplier in the result is not applied by this
        // hook.
        if (!result.allowed()) {
            ci.cancel();
        }
    }
}
