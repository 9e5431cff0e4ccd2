/*
 * Recolors and outlines entities in JourneyMap's entity draw step, running after its update method
 * returns so these values replace whatever update chose. A player with a party display color from
 * PartyClientState gets that color and an outline. Any other living entity gets its mark color
 * only when markers are enabled and EntityMarkClientState has a mark for it. Colors are masked to
 * 24-bit RGB before being stored.
 */
package net.ralledor.novateams.mixin.client.compat.journeymap;

import java.lang.ref.WeakReference;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PingMarkerDraw;
import net.ralledor.novateams.client.ServerSettingsClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "journeymap/client/render/draw/DrawEntityStep", remap = false)
public abstract class JourneyMapDrawEntityStepMixin {
    @Shadow(remap = false) boolean showOutline;
    @Shadow(remap = false) int color;
    /**
     * Weakly held entity; the reference may be null or already cleared, and in either case the
     * step keeps JourneyMap's own outline and color.
     */
    @Shadow(remap = false) WeakReference<class_1309> entityRef;

    @Inject(method = "update", at = @At("RETURN"), remap = false)
    private void novateams$forcePartyOutline(CallbackInfo ci) {
        if (this.entityRef == null) {
            return;
        }

        class_1309 living = this.entityRef.get();
        if (living == null) {
            return;
        }

        // Players return here whether or not they have a party color, so a player never receives a
        // mark outline.
        if (living instanceof class_1657 player) {
            OptionalInt partyColor = PartyClientState.getDisplayColorForUuid(player.method_5667());
            if (partyColor.isPresent()) {
                this.showOutline = true;
                // The mask strips the top byte, e.g. 0x80FF8800 becomes 0x00FF8800.
                this.color = partyColor.getAsInt() & 0x00FFFFFF;
            }
            return;
        }

        // The marker setting only gates non-player entities; party outlines above ignore it.
        if (!ServerSettingsClientState.isMarkersEnabled()) {
            return;
        }

        // With no mark the Optional is empty and the step is left unchanged.
        EntityMarkClientState.getMark(living).ifPresent(mark -> {
            this.showOutline = true;
            this.color = PingMarkerDraw.resolvePartyColor(mark.markerUuid(), mark.colorIndex())
                    & 0x00FFFFFF;
        });
    }
}
