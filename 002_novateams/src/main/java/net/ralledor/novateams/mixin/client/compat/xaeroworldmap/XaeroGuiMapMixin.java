/*
 * Draws the mod's world pings on top of the Xaero world map screen, using the map's own camera
 * position, zoom and dimension. The shadowed private fields give read access to that camera state.
 * After the map finishes drawing, the injected method converts the zoom to GUI units, picks a
 * dimension and passes everything to XaeroWorldMapPingRenderer.render.
 */
package net.ralledor.novateams.mixin.client.compat.xaeroworldmap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.ralledor.novateams.compat.xaeroworldmap.XaeroWorldMapPingRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "xaero.map.gui.GuiMap", remap = false)
@Environment(EnvType.CLIENT)
public abstract class XaeroGuiMapMixin {

    @Shadow(remap = false)
    private double cameraX;

    @Shadow(remap = false)
    private double cameraZ;

    @Shadow(remap = false)
    private double scale;

    @Shadow(remap = false)
    private class_5321<class_1937> lastViewedDimensionId;

    /**
     * TAIL runs this after the map has drawn, so the pings sit on top of it; remap is true here
     * because the target method belongs to the base screen class, while the class-level
     * remap=false covers Xaero's own names.
     */
    @Inject(method = "method_25394", at = @At("TAIL"), remap = true)
    private void novateams$drawWorldPings(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not statically a subtype of the
        // screen; at runtime this is the map screen, which exposes its width and height.
        class_437 self = (class_437) (Object) this;

        // Scale is in full-resolution pixels; convert to GUI pixels for screen drawing
        class_310 mc = class_310.method_1551();
        double guiScale = mc.method_22683().method_4495();
        // A non-positive factor would divide by zero or flip the sign. Example: map scale 4 with
        // guiScale 2 passes 2.
        if (guiScale <= 0) guiScale = 1.0;

        // Resolve dimension to show
        class_2960 dim = null;
        // The map's last viewed dimension wins, with the client's current world as fallback; if
        // both are absent, dim stays null and render receives null.
        if (lastViewedDimensionId != null) {
            dim = lastViewedDimensionId.method_29177();
        } else if (mc.field_1687 != null) {
            dim = mc.field_1687.method_27983().method_29177();
        }

        XaeroWorldMapPingRenderer.render(
                graphics,
                self.field_22789, self.field_22790,
                cameraX, cameraZ,
                scale / guiScale,
                dim
        );
    }
}
