package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** Stand-in for Minecraft's TextRenderer: Java2D's default font at the game's 8 px size. */
public class class_327 {
    public static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 8);
    private static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);

    /** Line height. */
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return METRICS.stringWidth(text);
    }
}
