/*
 * Draws colored square outlines around Xaero radar icons and dots. At the start of renderElement,
 * the element's frame color is stored in XaeroPartyRenderState or cleared. renderIcon, running
 * inside that call, reads it to outline the icon, and the end of renderElement clears it again.
 * The order stash, draw, clear ties a color to one element only. Dot outlines take the mark color
 * directly in renderDot. All outlines are four colored bars added to the radar's labelBgBuilder
 * through drawSquareOutline.
 */
package net.ralledor.novateams.mixin.client.compat.xaero;

import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.ralledor.novateams.compat.xaero.XaeroCompatHelper;
import net.ralledor.novateams.compat.xaero.XaeroMarkColors;
import net.ralledor.novateams.compat.xaero.XaeroPartyRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.common.icon.XaeroIcon;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.render.util.RenderBufferUtil;

@Environment(EnvType.CLIENT)
@Mixin(targets = "xaero/hud/minimap/radar/render/element/RadarRenderer", remap = false)
public abstract class XaeroRadarRendererMixin {
    /**
     * Buffer the outlines are written into; when it is null no outline is drawn.
     */
    @Shadow(remap = false) private class_4588 labelBgBuilder;
    /**
     * Style 1 means a fixed dot size; any other style derives the size from renderDot's returned
     * origin.
     */
    @Shadow(remap = false) private int dotsStyle;

    /**
     * The icon square spans -31 to 31. Insetting 21 on each side gives a content frame from -10
     * with size 20 (62 - 2 * 21).
     */
    private static final float ICON_ORIGIN = -31.0F;
    private static final float ICON_SIZE = 62.0F;
    private static final float CONTENT_INSET = 21F;
    private static final int ICON_BORDER_PX = 2;
    private static final int DOT_BORDER_PX = 2;

    @Inject(method = "renderElement(Lnet/minecraft/class_1297;ZZDFDDLxaero/hud/minimap/element/render/MinimapElementRenderInfo;Lnet/minecraft/class_332;Lnet/minecraft/class_4597$class_4598;)Z", at = @At("HEAD"), remap = false)
    private void novateams$stashIconFrameColor(class_1297 element, boolean outOfBounds, boolean bgToo, double partialX, float yaw, double partialY, double playerY, MinimapElementRenderInfo renderInfo, class_332 guiGraphics, class_4597.class_4598 multiBufferSource, CallbackInfoReturnable<Boolean> cir) {
        // Clearing when no color applies stops the previous element's frame color from reaching
        // this element's icon.
        XaeroMarkColors.resolveIconFrameRgb(element).ifPresentOrElse(XaeroPartyRenderState::setIconFrameRgb, XaeroPartyRenderState::clearIconFrameRgb);
    }

    @Inject(method = "renderElement(Lnet/minecraft/class_1297;ZZDFDDLxaero/hud/minimap/element/render/MinimapElementRenderInfo;Lnet/minecraft/class_332;Lnet/minecraft/class_4597$class_4598;)Z", at = @At("RETURN"), remap = false)
    private void novateams$clearIconFrameColor(class_1297 element, boolean outOfBounds, boolean bgToo, double partialX, float yaw, double partialY, double playerY, MinimapElementRenderInfo renderInfo, class_332 guiGraphics, class_4597.class_4598 multiBufferSource, CallbackInfoReturnable<Boolean> cir) {
        // Cleared on return as well, so a renderIcon call outside renderElement finds no stale
        // color.
        XaeroPartyRenderState.clearIconFrameRgb();
    }

    /**
     * Draws only when renderElement stored a frame color for the current element.
     */
    @Inject(method = "renderIcon(Lxaero/common/icon/XaeroIcon;DDFZLnet/minecraft/class_4587;)V", at = @At("RETURN"), remap = false)
    private void novateams$drawIconOutline(XaeroIcon icon, double playerX, double playerY, float scale, boolean bgToo, class_4587 matrixStack, CallbackInfo ci) {
        // Frame the icon's content area, inset from the full icon square on each side
        XaeroPartyRenderState.getIconFrameRgb().ifPresent(rgb ->
                drawSquareOutline(matrixStack, ICON_ORIGIN + CONTENT_INSET, ICON_SIZE - 2 * CONTENT_INSET, ICON_BORDER_PX, rgb));
    }

    @Inject(method = "renderDot(Lnet/minecraft/class_1297;Lnet/minecraft/class_1657;ZFDFZLnet/minecraft/class_4587;)F", at = @At("RETURN"), remap = false)
    private void novateams$drawMarkDotOutline(class_1297 element, class_1657 player, boolean renderPoints, float inventoryRadius, double partialX, float yaw, boolean bgToo, class_4587 matrixStack, CallbackInfoReturnable<Float> cir) {
        OptionalInt markRgb = XaeroMarkColors.resolveMarkRgb(element);
        if (markRgb.isEmpty()) return;
        // renderDot's return value is used as both the left and top coordinate of the dot square.
        float originX = cir.getReturnValue();
        // For other styles the dot is assumed centered on zero, e.g. an origin of -3 gives a size
        // of 6.
        float dotSize = this.dotsStyle == 1 ? 8.0F : -2.0F * originX;
        drawSquareOutline(matrixStack, originX, dotSize, DOT_BORDER_PX, markRgb.getAsInt());
    }

    /**
     * Adds a border of borderPx around a size-by-size square whose corner is at (left, left),
     * using one bar for each side. The method does nothing when the buffer is missing or the size
     * is under 2.
     */
    private void drawSquareOutline(class_4587 matrixStack, float left, float size, int borderPx, int rgb) {
        if (this.labelBgBuilder == null || size < 2.0F) return;
        // Uses the current pose matrix, so the bars follow the element's transform.
        Matrix4f matrix = matrixStack.method_23760().method_23761();
        // Components are taken at shifts 16, 8 and 0 for red, green and blue.
        float red = XaeroCompatHelper.rgbComponent(rgb, 16);
        float green = XaeroCompatHelper.rgbComponent(rgb, 8);
        float blue = XaeroCompatHelper.rgbComponent(rgb, 0);
        // The bar extents use the rounded size while positions stay float. For example, with left
        // -10, size 20 and border 2, the horizontal bars are 24 long and start at -12. The
        // vertical bars are 20 long and sit at -12 and at 10.
        int intSize = Math.round(size);
        int b = borderPx;
        RenderBufferUtil.addColoredRect(matrix, this.labelBgBuilder, left - b, left - b, intSize + b * 2, b, red, green, blue, 1.0F);
        RenderBufferUtil.addColoredRect(matrix, this.labelBgBuilder, left - b, left + size, intSize + b * 2, b, red, green, blue, 1.0F);
        RenderBufferUtil.addColoredRect(matrix, this.labelBgBuilder, left - b, left, b, intSize, red, green, blue, 1.0F);
        RenderBufferUtil.addColoredRect(matrix, this.labelBgBuilder, left + size, left, b, intSize, red, green, blue, 1.0F);
    }
}
