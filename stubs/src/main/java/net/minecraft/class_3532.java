package net.minecraft;

/** Stand-in for Minecraft's MathHelper. */
public final class class_3532 {
    private class_3532() {}

    public static float method_15363(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    public static int method_15340(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }

    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}
