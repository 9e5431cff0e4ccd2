/*
 * Overrides two Xaero radar color lookups, getEntityColor and getRadarColorHex, at their start.
 * When XaeroMarkColors.resolvePartyRgb yields a color for the entity, the lookup returns it with
 * full alpha and Xaero's own body is skipped. Otherwise the Optional is empty and Xaero computes
 * the color as usual. Routing both lookups through the same resolver keeps them in agreement.
 */
package net.ralledor.novateams.mixin.client.compat.xaero;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.ralledor.novateams.compat.xaero.XaeroMarkColors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.hud.minimap.radar.color.RadarColor;

@Environment(EnvType.CLIENT)
@Mixin(targets = "xaero/hud/minimap/radar/color/RadarColorHelper", remap = false)
public class XaeroRadarColorHelperMixin {

    @Inject(method = "getEntityColor(Lnet/minecraft/class_1297;FZIIZLxaero/hud/minimap/radar/color/RadarColor;Lxaero/hud/minimap/radar/color/RadarColor;)I", at = @At("HEAD"), cancellable = true, remap = false)
    private void novateams$forcePartyEntityColor(class_1297 entity, float heightOffY, boolean cave, int caveStart, int caveEnd, boolean heightLimit, RadarColor categoryColor, RadarColor fallbackColor, CallbackInfoReturnable<Integer> cir) {
        // Setting a return value on a cancellable HEAD injection ends the method at once; the OR
        // forces an opaque alpha byte, e.g. 0x33AA55 becomes 0xFF33AA55.
        XaeroMarkColors.resolvePartyRgb(entity).ifPresent(rgb ->
                cir.setReturnValue(0xFF000000 | rgb));
    }

    /**
     * Same rule for the hex lookup, so both color paths report the same party color.
     */
    @Inject(method = "getRadarColorHex(Lnet/minecraft/class_1297;Lxaero/hud/minimap/radar/color/RadarColor;Lxaero/hud/minimap/radar/color/RadarColor;)I", at = @At("HEAD"), cancellable = true, remap = false)
    private void novateams$forcePartyRadarHex(class_1297 entity, RadarColor categoryColor, RadarColor fallbackColor, CallbackInfoReturnable<Integer> cir) {
        XaeroMarkColors.resolvePartyRgb(entity).ifPresent(rgb ->
                cir.setReturnValue(0xFF000000 | rgb));
    }
}
