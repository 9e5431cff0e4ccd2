/*
 * Draws colored square outlines around icons in two phases. queueIconFrame records each frame in a
 * shared static list, and flushIconFrames sets blend, turns off the depth test, draws every queued
 * frame as four filled strips, and then empties the list. clearQueuedFrames drops pending frames
 * without drawing them. Only what was queued since the last flush or clear gets drawn.
 */
package net.ralledor.novateams.compat.xaero;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Draws colored square frames around Xaero icon elements.
 * Frames are queued and drawn together on flush, with depth testing disabled.
 */
@Environment(EnvType.CLIENT)
public final class XaeroRenderUtil {

    private record Frame(Matrix4f matrix, int rgb, float x, float y, float size, float thickness) {
    }

    private static final List<Frame> PENDING = new ArrayList<>();

    private XaeroRenderUtil() {
    }

    public static void queueIconFrame(Matrix4f matrix, int rgb, float x, float y, float size, float thickness) {
        // The matrix is copied so later changes to the caller's matrix cannot move a frame that is
        // already queued. The color is cut to 24 bits, and thickness is raised to at least 1.
        PENDING.add(new Frame(new Matrix4f(matrix), rgb & 0x00FFFFFF, x, y, size, Math.max(1.0F, thickness)));
    }

    public static void flushIconFrames() {
        if (PENDING.isEmpty()) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off, the outlines draw over whatever is already at that spot.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_757::method_34540);
        // A white shader color leaves the per-vertex colors unchanged.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        for (Frame frame : PENDING) {
            // Every queued frame is drawn fully opaque, with alpha 1.
            drawBorder(frame.matrix(), frame.rgb(), frame.x(), frame.y(), frame.size(), frame.thickness(), 1.0F);
        }

        // Without this clear, the same frames would be drawn again on the next flush.
        PENDING.clear();
    }

    public static void clearQueuedFrames() {
        PENDING.clear();
    }

    private static void drawBorder(Matrix4f matrix, int rgb, float x, float y, float size, float t, float alpha) {
        float r = XaeroCompatHelper.rgbComponent(rgb, 16);
        float g = XaeroCompatHelper.rgbComponent(rgb, 8);
        float b = XaeroCompatHelper.rgbComponent(rgb, 0);

        // The top and bottom strips span size + 2t so they cover the corners, while the side
        // strips are only size tall. For example, with x = y = 10, size 16 and t 1, the top strip
        // is at (9, 9) sized 18x1, the bottom is at (9, 26), the left is at (9, 10) sized 1x16,
        // and the right is at (26, 10).
        drawRect(matrix, x - t, y - t, size + t * 2.0F, t, r, g, b, alpha);
        drawRect(matrix, x - t, y + size, size + t * 2.0F, t, r, g, b, alpha);
        drawRect(matrix, x - t, y, t, size, r, g, b, alpha);
        drawRect(matrix, x + size, y, t, size, r, g, b, alpha);
    }

    private static void drawRect(Matrix4f matrix, float x, float y, float w, float h, float r, float g, float b, float a) {
        // Each rectangle gets its own buffer of four colored vertices, and the buffer is drawn at
        // once at the end of the method.
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        buf.method_22918(matrix, x, y, 0.0F).method_22915(r, g, b, a);
        buf.method_22918(matrix, x, y + h, 0.0F).method_22915(r, g, b, a);
        buf.method_22918(matrix, x + w, y + h, 0.0F).method_22915(r, g, b, a);
        buf.method_22918(matrix, x + w, y, 0.0F).method_22915(r, g, b, a);
        class_286.method_43433(buf.method_60800());
    }
}
