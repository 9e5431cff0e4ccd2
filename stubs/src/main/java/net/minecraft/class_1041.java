package net.minecraft;

/** Stand-in for Minecraft's Window: a 1280x720 framebuffer at GUI scale 2. */
public class class_1041 {
    private final int width = 1280;
    private final int height = 720;
    private final int scale = 2;

    public long method_4490() { return 1L; }

    public int method_4486() { return width / scale; }

    public int method_4502() { return height / scale; }

    public int method_4489() { return width; }

    public int method_4506() { return height; }

    public double method_4495() { return scale; }
}
