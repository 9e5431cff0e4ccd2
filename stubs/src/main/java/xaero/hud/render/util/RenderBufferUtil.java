package xaero.hud.render.util;

import org.joml.Matrix4f;

import net.minecraft.class_4588;

/** Stand-in for Xaero's buffer helper: a coloured rectangle as four vertices. */
public final class RenderBufferUtil {
    private RenderBufferUtil() {}

    public static void addColoredRect(Matrix4f matrix, class_4588 buffer, float x, float y, int width, int height,
                                      float r, float g, float b, float a) {
        buffer.method_22918(matrix, x, y + height, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x + width, y + height, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x + width, y, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x, y, 0).method_22915(r, g, b, a);
    }
}
