package net.ralledor.core.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * GUI-утилиты Nova: отрисовка иконок.
 */
public final class NovaGuiUtils {

    private NovaGuiUtils() {}

    /**
     * Рисует текстуру квадратом size×size в (x, y) текущей матрицы, окрашенную в argb.
     */
    public static void drawIcon(class_332 ctx, class_2960 texture, int x, int y, int size, int argb) {
        // Each channel is one byte of argb over 255, so 0x80 gives about 0.5; alpha comes from the
        // top byte.
        RenderSystem.setShaderColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
        ctx.method_25293(texture, x, y, size, size, 0, 0, size, size, size, size);
        // Resets the shader colour to white so later draws are not tinted with this icon's colour.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
