/*
 * Unlike Minecraft, pixel reads and writes have no bounds check.
 */
package net.minecraft;

/** Stand-in for Minecraft's NativeImage: pixels in ABGR order. */
public class class_1011 {
    private final int width;
    private final int[] pixels;

    public class_1011(int width, int height, boolean zeroed) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public int method_4307() { return width; }

    public int method_4323() { return pixels.length / width; }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public int getColor(int x, int y) { return pixels[y * width + x]; }
}
