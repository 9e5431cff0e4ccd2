package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider. */
public interface class_4597 {
    /** Stand-in for its Immediate kind. */
    class class_4598 implements class_4597 {}
}
