package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer: takes vertices and draws nothing. */
public interface class_4588 {
    class_4588 method_22918(org.joml.Matrix4f matrix, float x, float y, float z);

    class_4588 method_22915(float r, float g, float b, float a);
}
