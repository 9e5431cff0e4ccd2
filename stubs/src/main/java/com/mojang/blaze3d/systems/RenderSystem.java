package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

import net.minecraft.class_5944;

/** Stand-in for Minecraft's RenderSystem: keeps the shader colour that tints GUI textures and the GL state it is given. */
public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);

    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor.clone(); }

    /**
     * Ignores the supplier, unlike Minecraft, which makes it the shader for later draws.
     */
    public static void setShader(Supplier<class_5944> shader) {}

    public static void enableBlend() { GL11.set(GL11.GL_BLEND, true); }

    public static void disableBlend() { GL11.set(GL11.GL_BLEND, false); }

    /**
     * Does nothing here, unlike Minecraft, which sets the usual alpha blend function.
     */
    public static void defaultBlendFunc() {}

    public static void enableCull() { GL11.set(GL11.GL_CULL_FACE, true); }

    public static void disableCull() { GL11.set(GL11.GL_CULL_FACE, false); }

    public static void enableDepthTest() { GL11.set(GL11.GL_DEPTH_TEST, true); }

    public static void disableDepthTest() { GL11.set(GL11.GL_DEPTH_TEST, false); }

    public static void depthMask(boolean mask) { GL11.set(GL11.GL_DEPTH_WRITEMASK, mask); }

    public static Matrix4fStack getModelViewStack() { return modelViewStack; }
}
