package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for Minecraft's DrawContext: paints GUI drawing into an image at the window's GUI scale. */
public class class_332 {
    private final Graphics2D g;
    private final int guiScale;
    private final class_4587 matrices = new class_4587();

    public class_332(BufferedImage image, int guiScale) {
        this.g = image.createGraphics();
        this.guiScale = guiScale;
        g.setFont(class_327.FONT);
    }

    public class_4587 method_51448() { return matrices; }

    private Graphics2D at() {
        Matrix4f m = matrices.method_23760().method_23761();
        AffineTransform t = AffineTransform.getScaleInstance(guiScale, guiScale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
        return g;
    }

    private static Color color(int argb) {
        // as in the game, a colour with no alpha is drawn opaque
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        return new Color(argb, true);
    }

    /** Fills the rectangle between two corners. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        at().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with its top left at (x, y); returns the x after it. */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Graphics2D g = at();
        if (shadow) {
            g.setColor(color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2)));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(color(color));
        g.drawString(text, x, y + 7);
        return x + font.method_1727(text) + (shadow ? 1 : 0);
    }

    /** Draws a tooltip box with the lines beside the mouse. */
    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, font.method_1727(line.getString()));
        int left = x + 12;
        int top = y - 12;
        int height = lines.size() * 10 - 2;
        Graphics2D g = at();
        g.setColor(color(0xF0100010));
        g.fillRect(left - 3, top - 3, width + 6, height + 6);
        g.setColor(color(0x505000FF));
        g.drawRect(left - 3, top - 3, width + 5, height + 5);
        for (int i = 0; i < lines.size(); i++) {
            method_51433(font, lines.get(i).getString(), left, top + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** Draws a texture region; textures are blank placeholders, so a square in the shader colour. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        float[] c = RenderSystem.getShaderColor();
        at().setColor(new Color(c[0], c[1], c[2], c[3]));
        g.fillRect(x, y, width, height);
    }
}
