/*
 * Hooks the start of Xaero's map element handler afterRender and passes the handler's private ps,
 * pc, zoom and halfWView values to XaeroWorldPingMinimapRenderer.renderOnMap. This lets world
 * pings be placed with the same view state the handler uses for its own elements.
 */
package net.ralledor.novateams.mixin.client.compat.xaero;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.ralledor.novateams.compat.xaero.XaeroWorldPingMinimapRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.hud.minimap.element.render.MinimapElementRenderInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "xaero/hud/minimap/element/render/map/MinimapElementMapRendererHandler", remap = false)
public abstract class XaeroMapRendererMixin {
    /**
     * Shadowed with remap off, so these names and types must match the target class exactly or the
     * mixin fails to apply.
     */
    @Shadow(remap = false) private double ps;
    @Shadow(remap = false) private double pc;
    @Shadow(remap = false) private double zoom;
    @Shadow(remap = false) private float halfWView;

    @Inject(method = "afterRender(Lnet/minecraft/class_332;Lxaero/hud/minimap/element/render/MinimapElementRenderInfo;Lnet/minecraft/class_4597$class_4598;)V", at = @At("HEAD"), remap = false)
    private void novateams$drawWorldPingsOnMap(class_332 graphics, MinimapElementRenderInfo info, class_4597.class_4598 bufferSource, CallbackInfo ci) {
        // Injected at HEAD, so the ping drawing runs before the rest of the handler's afterRender
        // body.
        XaeroWorldPingMinimapRenderer.renderOnMap(graphics, info, this.ps, this.pc, this.zoom, this.halfWView);
    }
}
