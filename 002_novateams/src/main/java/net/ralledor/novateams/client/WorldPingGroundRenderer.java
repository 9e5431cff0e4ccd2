/*
 * Draws in-world ping markers for the local party during a world render pass. For each active ping
 * in the current dimension, it derives a fade from the ping's remaining lifetime and takes the
 * party tint. Positions are relative to the camera. Loot pings get a pulsing block outline and
 * other pings a ground ring, then every ping gets a vertical stem and a badge drawn with depth
 * testing off. Depth test, depth mask, blend and cull flags and the model-view stack are saved
 * first and restored in a finally block, even if drawing throws.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.ralledor.novateams.party.WorldPingType;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

/**
 * Renders world-space ping markers: a ground ring (or a block outline for loot pings),
 * a vertical stem and a screen-facing badge.
 */
@Environment(EnvType.CLIENT)
public final class WorldPingGroundRenderer {

    /**
     * Age window in which a ping stays at full strength before its strong fade begins.
     */
    private static final long STRONG_PHASE_MS = 2_500L;
    /**
     * Lifetime assumed for every ping; age is derived as this minus the time left until expiry, so
     * a ping expiring in 5000 ms is treated as 15000 ms old.
     */
    private static final long PING_TTL_MS = 20_000L;

    @Deprecated
    public static final float BADGE_TIP_LIFT = 1.2099999f;

    private WorldPingGroundRenderer() {}

    public static void render(WorldRenderContext context) {
        // Nothing is drawn when the markers setting is off or the player is not in a party.
        if (!ServerSettingsClientState.isMarkersEnabled()) return;
        if (!PartyClientState.isInParty()) return;

        class_310 mc = class_310.method_1551();
        // Needs a loaded player and world; the world is queried below for block states under loot
        // pings.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        List<WorldPingClientState.PingInfo> pings = WorldPingClientState.getActivePings();
        if (pings.isEmpty()) return;

        class_243 cam = context.camera().method_19326();
        long now = System.currentTimeMillis();

        class_4587 poseStack = context.matrixStack();
        Matrix4fStack modelStack = RenderSystem.getModelViewStack();

        modelStack.pushMatrix();
        // Each flag is read before anything is changed so the finally block can put it back
        // exactly as found.
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);

        try {
            // Both the model-view stack and the pose below are identity, so vertices are given
            // directly as camera-relative world offsets.
            modelStack.identity();
            RenderSystem.enableDepthTest();
            // Depth testing with writes disabled lets terrain hide markers while the markers
            // themselves write nothing to the depth buffer.
            RenderSystem.depthMask(false);

            PingMarkerDraw.prepareWorldShader();
            Matrix4f pose = new Matrix4f();

            for (WorldPingClientState.PingInfo ping : pings) {
                if (!WorldProjectionHelper.isSameDimension(ping.dimension())) continue;

                long remaining = ping.expireAtMs() - now;
                // Pings already past expiry but still listed are skipped.
                if (remaining <= 0) continue;

                long age = PING_TTL_MS - remaining;
                float life = remaining / (float) PING_TTL_MS;
                // Example: at age 11250 ms strongFade is 1 - 8750/17500 = 0.5, life is 8750/20000
                // = 0.4375, so fade is 0.21875; strongFade never drops below 0.2, but life takes
                // fade to 0 at expiry.
                float strongFade = age < STRONG_PHASE_MS
                        ? 1f
                        : Math.max(0.2f, 1f - (age - STRONG_PHASE_MS) / (float) (PING_TTL_MS - STRONG_PHASE_MS));
                float fade = strongFade * life;

                int tint = PingMarkerDraw.resolvePartyColor(ping.markerUuid(), ping.colorIndex());
                // The tint is unpacked as 0xRRGGBB; any alpha byte is ignored.
                float baseR = ((tint >> 16) & 0xFF) / 255f;
                float baseG = ((tint >> 8) & 0xFF) / 255f;
                float baseB = (tint & 0xFF) / 255f;

                double groundY = ping.y() + PingMarkerDraw.GROUND_LIFT;
                float relX = (float) (ping.x() - cam.field_1352);
                float relY = (float) (groundY - cam.field_1351);
                float relZ = (float) (ping.z() - cam.field_1350);

                boolean isLoot = ping.type() == WorldPingType.LOOT;

                // Block outline (loot pings over blocks)
                if (isLoot) {
                    // If the ping's block is air, the block below is used, so a ping resting on a
                    // block's top outlines that block; if both are air, or the shape is empty, no
                    // outline is drawn.
                    class_2338 bp = class_2338.method_49637(ping.x(), ping.y(), ping.z());
                    class_2680 state = mc.field_1687.method_8320(bp);
                    if (state.method_26215()) {
                        bp = bp.method_10074();
                        state = mc.field_1687.method_8320(bp);
                    }
                    if (!state.method_26215()) {
                        class_265 shape = state.method_26218(mc.field_1687, bp);
                        if (!shape.method_1110()) {
                            // The shape's bounding box, offset by block position and camera, gives
                            // a tighter outline for partial blocks such as slabs.
                            class_238 aabb = shape.method_1107();
                            // Alpha pulses between 0.2 and 1.0 over about 1257 ms (2π × 200) and
                            // is further scaled by 0.85.
                            float blockPulse = 0.6f + 0.4f * (float) Math.sin(age / 200.0);
                            PingMarkerDraw.drawBlockOutline(pose,
                                    (float) (bp.method_10263() + aabb.field_1323 - cam.field_1352),
                                    (float) (bp.method_10264() + aabb.field_1322 - cam.field_1351),
                                    (float) (bp.method_10260() + aabb.field_1321 - cam.field_1350),
                                    (float) (bp.method_10263() + aabb.field_1320 - cam.field_1352),
                                    (float) (bp.method_10264() + aabb.field_1325 - cam.field_1351),
                                    (float) (bp.method_10260() + aabb.field_1324 - cam.field_1350),
                                    baseR, baseG, baseB, fade * blockPulse * 0.85f);
                        }
                    }
                }

                // Ring pulse runs 0 to 1 over about 1131 ms (2π × 180).
                float pulse = 0.5f + 0.5f * (float) Math.sin(age / 180.0);
                // Loot: no ground ring (only block outline). Non-loot: ring, no loot lift.
                if (!isLoot) {
                    PingMarkerDraw.drawGroundRing(pose, relX, relY, relZ, pulse, baseR, baseG, baseB, fade);
                }

                float liftBlocks = isLoot ? PingMarkerDraw.LOOT_EXTRA_LIFT : 0f;
                // The 1.09 offset matches the badge height WorldPingRenderer projects for its HUD
                // label; loot pings are raised by the extra lift.
                float stemTopY = (float) (ping.y() + 1.09f + liftBlocks - cam.field_1351);
                PingMarkerDraw.drawVerticalStem(pose, relX, relY, relZ, stemTopY, baseR, baseG, baseB,
                        0.9f * fade);

                // Depth testing is off only around the badge so it shows through blocks, and it is
                // turned back on before the next ping's outline and stem.
                RenderSystem.disableDepthTest();
                PingMarkerDraw.drawBadgeBillboard(poseStack, context.camera(), relX,
                        (float) (ping.y() + 1.09f + liftBlocks - cam.field_1351), relZ, baseR, baseG, baseB, fade,
                        PingMarkerDraw.isCrosshairHovering(), isLoot);
                RenderSystem.enableDepthTest();
            }
        } finally {
            // The model-view push is undone before the GL flags are restored.
            modelStack.popMatrix();
            if (depthTest) RenderSystem.enableDepthTest();
            else RenderSystem.disableDepthTest();
            RenderSystem.depthMask(depthMask);
            if (blend) RenderSystem.enableBlend();
            else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull();
            else RenderSystem.disableCull();
            // Unlike the other states, the shader colour is not restored but reset to opaque
            // white.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }
}
