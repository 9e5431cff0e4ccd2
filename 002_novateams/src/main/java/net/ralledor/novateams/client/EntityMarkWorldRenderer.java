/*
 * Draws a stem and a camera-facing badge above every entity that still has a live mark, using the
 * shapes and colours from PingMarkerDraw. Marks come from EntityMarkClientState.getActiveMarks.
 * Each key is resolved to an entity through the world lookup, and the mark is skipped when that
 * entity is missing or fails method_5805. Positions are camera-relative, so the model-view stack
 * is reset to identity, and the GL flags saved before the try are restored in the finally block.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

/**
 * World-space badge for entity marks: a vertical stem and a camera-facing billboard drawn above
 * each marked entity's head. Skipped silently when {@link ServerSettingsClientState#isMarkersEnabled()}
 * is false or the player is outside a party.
 */
@Environment(EnvType.CLIENT)
public final class EntityMarkWorldRenderer {

    private EntityMarkWorldRenderer() {
    }

    public static void render(WorldRenderContext context) {
        if (!ServerSettingsClientState.isMarkersEnabled()) return;
        if (!PartyClientState.isInParty()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        Map<Integer, EntityMarkClientState.MarkInfo> marks = EntityMarkClientState.getActiveMarks();
        // Returning before any GL state is saved keeps frames with no marks free of state changes.
        if (marks.isEmpty()) return;

        class_243 cam = context.camera().method_19326();
        class_4587 poseStack = context.matrixStack();
        long nowMs = System.currentTimeMillis();

        Matrix4fStack mvStack = RenderSystem.getModelViewStack();
        mvStack.pushMatrix();
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullFace = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        try {
            mvStack.identity();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            PingMarkerDraw.prepareWorldShader();

            Matrix4f matrix = new Matrix4f();

            for (var entry : marks.entrySet()) {
                EntityMarkClientState.MarkInfo mark = entry.getValue();
                // nowMs is read after getActiveMarks filtered the map, so this drops marks that
                // expired in between.
                if (nowMs >= mark.expireAtMs()) continue;

                class_1297 entity = mc.field_1687.method_8469(entry.getKey());
                if (entity == null || !entity.method_5805()) continue;

                int argb = PingMarkerDraw.resolvePartyColor(mark.markerUuid(), mark.colorIndex());
                // Channels come from the ARGB int by shifting: for 0xFF33CC66, r = 0x33 / 255 =
                // 0.2, g = 0xCC / 255 = 0.8, b = 0x66 / 255 = 0.4, and the alpha byte is ignored.
                float r = ((argb >> 16) & 0xFF) / 255f;
                float g = ((argb >> 8) & 0xFF) / 255f;
                float b = (argb & 0xFF) / 255f;

                // The stem runs from the top of the entity (Y plus height) up to
                // ENTITY_STEM_HEIGHT higher, where the badge is placed.
                double topY = entity.method_23318() + entity.method_17682();
                double badgeY = topY + PingMarkerDraw.ENTITY_STEM_HEIGHT;

                float entX = (float) (entity.method_23317() - cam.field_1352);
                float entBaseY = (float) (topY - cam.field_1351);
                float entTopY = (float) (badgeY - cam.field_1351);
                float entZ = (float) (entity.method_23321() - cam.field_1350);

                // Fade out over the last three seconds, never below a quarter of full alpha
                long remaining = mark.expireAtMs() - nowMs;
                // With 1500 ms left the fade is 0.5; at 750 ms or less it stays at 0.25.
                float fade = remaining < 3000L
                        ? Math.max(0.25f, remaining / 3000.0f)
                        : 1.0f;

                PingMarkerDraw.drawVerticalStem(matrix, entX, entBaseY, entZ, entTopY, r, g, b, 0.92f * fade);
                // The same crosshair-hover flag, read once per badge call, is passed to every
                // badge in the frame.
                PingMarkerDraw.drawBadgeBillboard(poseStack, context.camera(), entX, entTopY, entZ,
                        r, g, b, fade, PingMarkerDraw.isCrosshairHovering());
            }
        } finally {
            mvStack.popMatrix();
            if (depthTest) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            RenderSystem.depthMask(depthMask);
            if (blendEnabled) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cullFace) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /** World Y at which the badge is drawn above the given entity. */
    public static double badgeAnchorY(class_1297 entity) {
        // Uses the same sum as badgeY in render; the two must stay in step or callers of this
        // anchor will disagree with where the badge is drawn.
        return entity.method_23318() + entity.method_17682() + PingMarkerDraw.ENTITY_STEM_HEIGHT;
    }
}
