/*
 * Draws the duel arena boundary as a translucent ring wall around the centre and radius held in
 * DuelClientState. It draws only while an arena is active and the stored arena dimension equals
 * the value read from the current world. render checks these preconditions, saves four GL flags,
 * and sets up a blended, depth-tested, non-writing, double-sided state. It then hands the geometry
 * to drawBarrierWall, and a finally block restores the saved flags even if drawing throws.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public final class DuelArenaRenderer {

    /**
     * Each segment spans 360 / 80 = 4.5 degrees; with a radius of 10 that gives a chord of about 2
     * × 10 × sin(2.25°) ≈ 0.79 blocks.
     */
    private static final int SEGMENTS = 80;
    private static final float WALL_HEIGHT = 0.5f;
    private static final float BASE_Y_LIFT = 0.05f;

    // Near-black base fading into glowing red at the top
    private static final float BASE_R = 0.133f, BASE_G = 0.133f, BASE_B = 0.133f, BASE_A = 0.45f;
    /**
     * Bottom vertices take the BASE colour and top vertices the TOP colour, so each quad shows a
     * vertical gradient from the interpolation between them.
     */
    private static final float TOP_R = 1.0f, TOP_G = 0.22f, TOP_B = 0.22f, TOP_A = 0.55f;

    private DuelArenaRenderer() {
    }

    public static void render(WorldRenderContext context) {
        if (!DuelClientState.hasArena()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_2960 arenaDim = DuelClientState.getArenaDimension();
        if (arenaDim == null || !arenaDim.equals(mc.field_1687.method_27983().method_29177())) return;

        class_243 cam = context.camera().method_19326();
        double cx = DuelClientState.getArenaCenterX();
        double baseY = DuelClientState.getArenaCenterY() + BASE_Y_LIFT;
        double cz = DuelClientState.getArenaCenterZ();
        float radius = DuelClientState.getArenaRadius();
        // A cleared arena has radius 0, so stale state also stops here, before any GL state is
        // read or changed.
        if (radius <= 0) return;

        // State is read before the try so the finally block can put back exactly what the caller
        // had.
        Matrix4fStack mvStack = RenderSystem.getModelViewStack();
        mvStack.pushMatrix();
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullFace = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        try {
            // Identity is required because drawBarrierWall already subtracts the camera position;
            // any leftover model-view transform would move the wall a second time.
            mvStack.identity();
            RenderSystem.enableDepthTest();
            // Depth is tested but not written, so blocks in front still hide the wall while the
            // wall leaves the depth buffer unchanged.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Culling is off so the faces show from both inside and outside the ring.
            RenderSystem.disableCull();
            RenderSystem.setShader(class_757::method_34540);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            Matrix4f matrix = new Matrix4f();
            drawBarrierWall(matrix, cx, baseY, cz, radius, cam);
        } finally {
            mvStack.popMatrix();
            if (depthTest) RenderSystem.enableDepthTest();
            else RenderSystem.disableDepthTest();
            RenderSystem.depthMask(depthMask);
            if (blendEnabled) RenderSystem.enableBlend();
            else RenderSystem.disableBlend();
            if (cullFace) RenderSystem.enableCull();
            else RenderSystem.disableCull();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Appends four vertices per segment, two at baseY and two WALL_HEIGHT above, to one buffer and
     * submits it once, so 80 segments make 320 vertices in a single draw.
     */
    private static void drawBarrierWall(Matrix4f matrix, double cx, double baseY, double cz, float radius, class_243 cam) {
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = 2.0 * Math.PI * i / SEGMENTS;
            double a1 = 2.0 * Math.PI * (i + 1) / SEGMENTS;

            // World positions are computed in doubles and made camera-relative before the float
            // cast, which keeps precision at large coordinates.
            float x0 = (float) (cx + radius * Math.cos(a0) - cam.field_1352);
            float z0 = (float) (cz + radius * Math.sin(a0) - cam.field_1350);
            float x1 = (float) (cx + radius * Math.cos(a1) - cam.field_1352);
            float z1 = (float) (cz + radius * Math.sin(a1) - cam.field_1350);
            float yBot = (float) (baseY - cam.field_1351);
            float yTop = yBot + WALL_HEIGHT;

            buf.method_22918(matrix, x0, yBot, z0).method_22915(BASE_R, BASE_G, BASE_B, BASE_A);
            buf.method_22918(matrix, x1, yBot, z1).method_22915(BASE_R, BASE_G, BASE_B, BASE_A);
            buf.method_22918(matrix, x1, yTop, z1).method_22915(TOP_R, TOP_G, TOP_B, TOP_A);
            buf.method_22918(matrix, x0, yTop, z0).method_22915(TOP_R, TOP_G, TOP_B, TOP_A);
        }
        class_286.method_43433(buf.method_60800());
    }
}
