package net.ralledor.novateams.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into {@link class_1303#method_5694} (onPlayerTouch) to distribute XP
 * evenly among party members within 100 blocks when party XP sharing is enabled.
 * Vanilla picks up the entire orb; this cancels vanilla and splits the value.
 */
@Mixin(class_1303.class)
public abstract class ExperienceOrbPickupMixin {

    private static final double XP_SHARE_RANGE = 100.0;

    @Shadow private int field_6159;
    @Shadow private int field_27009;

    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void novateams$onPlayerTouch(class_1657 player, CallbackInfo ci) {
        if (!(player instanceof class_3222 serverPlayer)) return;

        // Vanilla pickup delay check — we still respect the throttle
        if (serverPlayer.field_7504 > 0) return;

        PartyManager partyManager = PartyManager.getInstance();
        var partyOpt = partyManager.getParty(serverPlayer.method_5667());
        if (partyOpt.isEmpty()) return;
        Party party = partyOpt.get();

        if (!party.isXpSharingEnabled()) return;

        // Find nearby party members on the same level
        List<class_3222> recipients = new ArrayList<>();
        recipients.add(serverPlayer);

        for (UUID memberUuid : party.getMembers()) {
            if (memberUuid.equals(serverPlayer.method_5667())) continue;
            class_3222 member = serverPlayer.field_13995.method_3760().method_14602(memberUuid);
            if (member == null) continue;
            if (!member.method_37908().method_27983().equals(serverPlayer.method_37908().method_27983())) continue;
            // Distance is measured from the toucher, so the range is a 100-block radius around
            // them, not around the orb.
            if (member.method_5739(serverPlayer) <= XP_SHARE_RANGE) {
                recipients.add(member);
            }
        }

        if (recipients.size() <= 1) return;

        // Example: a 7-point orb shared by 3 recipients gives share 2 and a remainder of 1, so the
        // toucher gets 3 and the others 2 each.
        int totalXp = this.field_6159;
        int share = totalXp / recipients.size();
        // If the orb is worth less than one point per recipient, sharing is skipped and vanilla
        // pickup runs unchanged.
        if (share <= 0) return;

        // Vanilla is cancelled only once a split is certain; every earlier return leaves normal
        // pickup in place.
        ci.cancel();

        // Same pickup throttle vanilla applies after collecting an orb
        serverPlayer.field_7504 = 2;
        // Only the toucher is credited with picking up the orb, once, whatever the number of
        // recipients.
        serverPlayer.method_6103((class_1303) (Object) this, 1);

        int remainder = totalXp - (share * recipients.size());
        for (class_3222 recipient : recipients) {
            int amount = share + (recipient == serverPlayer ? remainder : 0);
            recipient.method_7255(amount);
        }

        // One orb entity can stand for several merged orbs; each touch uses up one, and the entity
        // is removed when none are left.
        this.field_27009--;
        if (this.field_27009 <= 0) {
            ((class_1303) (Object) this).method_31472();
        }
    }
}
