/*
 * Two return-point hooks on class_1297 adjust the outline glow flag and the glow colour. When
 * markers are enabled, each hook gives server-synced marks the first say. Otherwise it falls back
 * to online party members listed in PartyClientState, but only when the effective marker mode is
 * "glow". The glow hook decides whether an outline shows at all, and the colour hook picks its
 * colour from the same sources in the same order.
 */
package net.ralledor.novateams.mixin.client;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.ralledor.novateams.client.ClientSettingsHelper;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.party.TeamClass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-side mixin that controls outline glow and glow colour for entities
 * marked by the NovaTeams entity marker system, and for online party members
 * when the marker mode is "glow".
 * <p>
 * Server-synced marks take priority: a marked entity glows even when the
 * vanilla glow check returns {@code false}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class EntityGlowMixin {

    @Inject(
            method = "method_5851",
            at = @At("RETURN"),
            cancellable = true)
    private void novateams$forceGlow(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;

        // Leaves the vanilla result unchanged unless the entity's world has field_9236 set.
        if (!self.method_37908().field_9236) return;

        // A mark forces true even when vanilla returned false, and it is checked before the
        // vanilla result, so it wins in every case.
        if (ServerSettingsClientState.isMarkersEnabled() && EntityMarkClientState.isGlowing(self)) {
            cir.setReturnValue(true);
            return;
        }

        if (cir.getReturnValue()) return;

        if (!"glow".equals(ClientSettingsHelper.getEffectiveMarkerMode())) return;
        if (!PartyClientState.isInParty()) return;
        if (!(self instanceof class_1657)) return;

        class_310 mc = class_310.method_1551();
        // The entity that is mc.field_1724 itself is excluded, so it never gets party glow from
        // this path.
        if (mc.field_1724 == null || self == mc.field_1724) return;

        UUID uuid = self.method_5667();
        for (var member : PartyClientState.getMembers()) {
            if (member.uuid().equals(uuid) && member.online()) {
                cir.setReturnValue(true);
                return;
            }
        }
    }

    @Inject(
            method = "method_22861",
            at = @At("RETURN"),
            cancellable = true)
    private void novateams$overrideTeamColor(CallbackInfoReturnable<Integer> cir) {
        class_1297 self = (class_1297) (Object) this;

        if (!self.method_37908().field_9236) return;

        if (ServerSettingsClientState.isMarkersEnabled()) {
            Optional<EntityMarkClientState.MarkInfo> mark = EntityMarkClientState.getMark(self);
            if (mark.isPresent()) {
                int argb = TeamClass.fromOrdinal(mark.get().colorIndex()).getColor();
                // The mask keeps only the low 24 RGB bits; for example, 0xFF3366CC becomes
                // 0x3366CC.
                cir.setReturnValue(argb & 0x00FFFFFF);
                return;
            }
        }

        if (!"glow".equals(ClientSettingsHelper.getEffectiveMarkerMode())) return;
        if (!PartyClientState.isInParty()) return;
        if (!(self instanceof class_1657)) return;
        class_310 mc = class_310.method_1551();
        // Unlike the glow hook, this one does not skip mc.field_1724 itself, so that entity's
        // colour is also taken from the member list.
        if (mc.field_1724 == null) return;

        UUID uuid = self.method_5667();
        List<PartyClientState.MemberInfo> members = PartyClientState.getMembers();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).uuid().equals(uuid) && members.get(i).online()) {
                // The colour is chosen by the member's index in the list, so reordering the list
                // changes which colour a member gets.
                int argb = PartyClientState.getMemberColor(i);
                cir.setReturnValue(argb & 0x00FFFFFF);
                return;
            }
        }
    }
}
