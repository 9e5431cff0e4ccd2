package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's RenderSystem: keeps the shader colour that tints GUI textures. */
public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor.clone(); }
}
