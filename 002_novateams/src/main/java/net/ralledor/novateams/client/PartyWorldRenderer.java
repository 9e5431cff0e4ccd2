/*
 * Draws a flat diamond marker at each other party member's position, in world space, on every
 * world render pass. It reads the member list, colours and positions from PartyClientState. A
 * member whose player entity is in the client level is placed from that entity's interpolated
 * position. Otherwise the position comes from PartyClientState's own interpolation. Each member
 * draws two diamonds, each built as a four-vertex buffer: a darker, larger outline and then a
 * brighter core. The render state is changed once before the loop and put back after it.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * 3D world-space rendering for {@code markerMode=dots}. Draws a camera-facing
 * diamond at each party member's center, with a larger, darker diamond behind
 * it as an outline. Rendered without depth testing so the markers show
 * through terrain.
 */
@Environment(EnvType.CLIENT)
public final class PartyWorldRenderer {

    /**
     * Outline height relative to the core: with dotSize 0.2 the outline reaches 0.3 up and down,
     * and is 0.18 wide each side against the core's 0.12.
     */
    private static final float OUTLINE_SCALE = 1.5f;

    private PartyWorldRenderer() {}

    public static void render(WorldRenderContext context) {
        if (!"dots".equals(ClientSettingsHelper.getEffectiveMarkerMode())) return;
        if (!PartyClientState.isInParty()) return;

        class_310 mc = class_310.method_1551();
        // The local player is needed to skip self and the level is needed by findPlayer, so
        // nothing is drawn without both.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_243 cam = context.camera().method_19326();
        class_4587 poseStack = context.matrixStack();
        List<PartyClientState.MemberInfo> members = PartyClientState.getMembers();
        float partialTick = context.tickCounter().method_60637(true);

        // The model-view stack is reset to identity so only the pose-stack matrix places vertices;
        // it must be popped after the loop to restore the caller's state.
        Matrix4fStack mvStack = RenderSystem.getModelViewStack();
        mvStack.pushMatrix();
        mvStack.identity();

        // Depth testing is turned off here and turned back on after the loop, and blending allows
        // the core's 0.95 alpha.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Index i picks the colour, so a member keeps the colour of its list slot even when
        // earlier members, including self, are skipped.
        for (int i = 0; i < members.size(); i++) {
            PartyClientState.MemberInfo member = members.get(i);

            if (member.uuid().equals(mc.field_1724.method_5667())
                    || PartyClientState.isInOtherDimension(member.uuid())) continue;

            double rx, ry, rz;
            class_742 entity = findPlayer(mc.field_1687, member.uuid());
            if (entity != null) {
                // Linear blend from previous to current tick position, for example previous 10,
                // current 12, partialTick 0.25 gives 10.5.
                rx = entity.field_6038 + (entity.method_23317() - entity.field_6038) * partialTick;
                ry = entity.field_5971 + (entity.method_23318() - entity.field_5971) * partialTick;
                rz = entity.field_5989 + (entity.method_23321() - entity.field_5989) * partialTick;
                // Lifts the marker from the feet to half the entity's height.
                ry += entity.method_17682() * 0.5;
            } else {
                // A member with no player entity in the level falls back to tracked state; with no
                // position at all it is skipped.
                PartyClientState.MemberPosition pos = PartyClientState.getInterpolatedPosition(member.uuid(), partialTick);
                if (pos == null) continue;
                rx = pos.x();
                ry = pos.y();
                rz = pos.z();
            }

            // Offsets are relative to the camera because the model-view matrix is identity.
            double dx = rx - cam.field_1352;
            double dy = ry - cam.field_1351;
            double dz = rz - cam.field_1350;

            // Colour is packed as 0xRRGGBB, for example 0xFF8000 gives r 1.0, g about 0.502, b 0.
            int color = PartyClientState.getMemberColor(i);
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            // Outline = 35 % of the member colour's brightness.
            float outR = r * 0.35f, outG = g * 0.35f, outB = b * 0.35f;
            // Brightened top tint capped at 1, so g 0.502 becomes about 0.80 and r 1.0 stays 1.0.
            float inR = Math.min(r * 1.3f + 0.15f, 1f);
            float inG = Math.min(g * 1.3f + 0.15f, 1f);
            float inB = Math.min(b * 1.3f + 0.15f, 1f);

            // One push per member, popped at the end of the iteration, so translations do not
            // accumulate.
            poseStack.method_22903();
            poseStack.method_22904(dx, dy, dz);
            // Applying the camera rotation turns the quad to face the viewer.
            poseStack.method_22907(context.camera().method_23767());
            Matrix4f matrix = poseStack.method_23760().method_23761();

            float dotSize = NovaTeamsClientConfig.get().dotSize;
            float outSize = dotSize * OUTLINE_SCALE;
            // Half-width is 0.6 of the height, making the diamond taller than wide.
            float outHw = outSize * 0.6f;
            // Outer outline diamond, opaque and drawn first so the core sits on top.
            class_287 buf = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27381, class_290.field_1576);
            // Vertices go top, left, bottom, right around the diamond.
            buf.method_22918(matrix,    0,       outSize, 0).method_22915(outR, outG, outB, 1f);
            buf.method_22918(matrix, -outHw,     0,       0).method_22915(outR, outG, outB, 1f);
            buf.method_22918(matrix,    0,      -outSize, 0).method_22915(outR, outG, outB, 1f);
            buf.method_22918(matrix,  outHw,     0,       0).method_22915(outR, outG, outB, 1f);
            class_286.method_43433(buf.method_60800());

            // Inner core, slightly translucent, shaded from a bright top corner
            // to a darker bottom corner.
            float hw = dotSize * 0.6f;
            buf = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27381, class_290.field_1576);
            buf.method_22918(matrix,    0,       dotSize, 0).method_22915(inR, inG, inB, 0.95f);
            buf.method_22918(matrix, -hw,        0,      0).method_22915( r,  g,  b, 0.95f);
            buf.method_22918(matrix,    0,      -dotSize, 0).method_22915(r * 0.6f, g * 0.6f, b * 0.6f, 0.95f);
            buf.method_22918(matrix,  hw,        0,      0).method_22915( r,  g,  b, 0.95f);
            class_286.method_43433(buf.method_60800());

            poseStack.method_22909();
        }

        mvStack.popMatrix();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Linear scan of the level's players by UUID; returns null when the member is not among them.
     */
    private static class_742 findPlayer(class_638 level, UUID uuid) {
        for (class_742 p : level.method_18456()) {
            if (p.method_5667().equals(uuid)) return p;
        }
        return null;
    }
}
