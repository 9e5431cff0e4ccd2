package net.minecraft;

/** Stand-in for Minecraft's BufferRenderer: takes a built buffer and draws nothing. */
public final class class_286 {
    private class_286() {}

    public static void method_43433(class_9801 buffer) {}
}
