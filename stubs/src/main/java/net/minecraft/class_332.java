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
        at().setPaint(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Fills the rectangle with a gradient from the top colour to the bottom one. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        at().setPaint(new java.awt.GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws a one-pixel border inside the rectangle. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Only drawing inside the rectangle shows until the scissor is disabled. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        // A new scissor replaces the old one and disabling clears all; the game stacks them,
        // intersecting each with the one below.
        at().setClip(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_44380() {
        g.setClip(null);
    }

    /** Draws an item; items are blank placeholders, so a grey square with the item's initial. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFFAAAAAA);
        method_51433(class_310.method_1551().field_1772, stack.method_7964().getString().substring(0, 1), x + 5, y + 4, 0xFF000000, false);
    }

    /** Draws text centred on x, with a shadow. */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    /** Draws a tooltip with one line beside the mouse. */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        method_51434(font, List.of(text), x, y);
    }

    /** Draws text with its top left at (x, y); returns the x after it. */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Graphics2D g = at();
        if (shadow) {
            g.setPaint(color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2)));
            g.drawString(text, x + 1, y + 8);
        }
        g.setPaint(color(color));
        g.drawString(text, x, y + 7);
        return x + font.method_1727(text) + (shadow ? 1 : 0);
    }

    /** Draws a tooltip box with the lines beside the mouse. */
    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, font.method_1727(line.getString()));
        // Always right of and above the mouse; the game moves the box back inside the screen near
        // an edge.
        int left = x + 12;
        int top = y - 12;
        int height = lines.size() * 10 - 2;
        Graphics2D g = at();
        g.setPaint(color(0xF0100010));
        g.fillRect(left - 3, top - 3, width + 6, height + 6);
        g.setPaint(color(0x505000FF));
        g.drawRect(left - 3, top - 3, width + 5, height + 5);
        for (int i = 0; i < lines.size(); i++) {
            method_51433(font, lines.get(i).getString(), left, top + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** Draws a texture region; textures are blank placeholders, so a square in the shader colour with a darker rim. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        float[] c = RenderSystem.getShaderColor();
        at().setPaint(new Color(c[0] * 0.6f, c[1] * 0.6f, c[2] * 0.6f, c[3]));
        g.fillRect(x, y, width, height);
        g.setPaint(new Color(c[0], c[1], c[2], c[3]));
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }
}
