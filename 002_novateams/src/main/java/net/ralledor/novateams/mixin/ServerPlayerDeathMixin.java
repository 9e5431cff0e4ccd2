package net.ralledor.novateams.mixin;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.ralledor.novateams.party.DuelManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Converts a lethal hit between duel opponents into a non-lethal finish — the
 * death is cancelled, the defender is set to 1 HP and the duel is ended.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerDeathMixin {

    @Inject(
            method = "method_6078",
            at = @At("HEAD"),
            cancellable = true)
    private void novateams$onDie(class_1282 source, CallbackInfo ci) {
        class_3222 victim = (class_3222) (Object) this;
        DuelManager duelManager = DuelManager.getInstance();

        DuelManager.ActiveDuel duel = duelManager.getActiveDuel(victim.method_5667());
        // Players not in a running duel die normally.
        if (duel == null || !duel.isActive()) return;

        UUID opponentUuid = duel.getOpponent(victim.method_5667());
        class_1297 direct = source.method_5526();
        class_1297 indirect = source.method_5529();
        // Both the direct entity (e.g. a projectile) and the causing entity are checked, so arrows
        // or other indirect kills by the opponent also count.
        boolean killedByOpponent = (direct instanceof class_3222 directPlayer && directPlayer.method_5667().equals(opponentUuid))
                || (indirect instanceof class_3222 indirectPlayer && indirectPlayer.method_5667().equals(opponentUuid));
        // Deaths from anything else, even mid-duel, go through vanilla so the duel rules only
        // cover the opponent's blows.
        if (!killedByOpponent) return;

        // Cancelling at HEAD skips all death handling, including drops; health is reset so the
        // player is not left at zero.
        ci.cancel();
        // Heal defender to 1 HP, end the duel.
        victim.method_6033(1.0f);
        duelManager.endDuel(victim.field_13995, victim.method_5667(), opponentUuid);
    }
}
