package net.minecraft;

/** Stand-in for Minecraft's BufferRenderer: takes a built buffer and draws nothing, counting the vertices it was given. */
public final class class_286 {
    /** Vertices handed over to be drawn since the start. */
    public static long vertices;

    private class_286() {}

    public static void method_43433(class_9801 buffer) { vertices += buffer.vertexCount(); }
}
