/*
 * Hooks the start of Xaero's over-map element handler afterRender and hands its private view state
 * to XaeroWorldPingMinimapRenderer.renderOverMap. That state covers position values, zoom, half
 * view sizes, spec sizes, the circle flag and the partialTranslate array. The pings are then drawn
 * with the geometry the handler uses for this frame.
 */
package net.ralledor.novateams.mixin.client.compat.xaero;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.ralledor.novateams.compat.xaero.XaeroWorldPingMinimapRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.hud.minimap.element.render.MinimapElementRenderInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "xaero/hud/minimap/element/render/over/MinimapElementOverMapRendererHandler", remap = false)
public abstract class XaeroOverMapRendererMixin {
    @Shadow(remap = false) private double ps;
    @Shadow(remap = false) private double pc;
    @Shadow(remap = false) private double zoom;
    /**
     * The half sizes and spec sizes are ints here, unlike the float halfWView used by the map
     * handler mixin.
     */
    @Shadow(remap = false) private int halfViewW;
    @Shadow(remap = false) private int halfViewH;
    @Shadow(remap = false) private int specW;
    @Shadow(remap = false) private int specH;
    @Shadow(remap = false) private boolean circle;
    /**
     * The array itself is passed, so the renderer reads whatever the handler has stored in it when
     * afterRender starts.
     */
    @Shadow(remap = false) @Final private double[] partialTranslate;

    @Inject(method = "afterRender(Lnet/minecraft/class_332;Lxaero/hud/minimap/element/render/MinimapElementRenderInfo;Lnet/minecraft/class_4597$class_4598;)V", at = @At("HEAD"), remap = false)
    private void novateams$drawWorldPingsOnMinimap(class_332 graphics, MinimapElementRenderInfo info, class_4597.class_4598 bufferSource, CallbackInfo ci) {
        // Runs at HEAD, before the handler's own afterRender work.
        XaeroWorldPingMinimapRenderer.renderOverMap(graphics, info, this.ps, this.pc, this.zoom,
                this.halfViewW, this.halfViewH, this.specW, this.specH, this.circle, this.partialTranslate);
    }

}
