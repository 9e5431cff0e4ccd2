package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's BufferBuilder: counts the vertices it takes; the world is not drawn. */
public class class_287 implements class_4588 {
    private int vertices;

    @Override
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public class_287 method_22915(float r, float g, float b, float a) { return this; }

    public class_9801 method_60800() { return new class_9801(vertices); }
}
