/*
 * Projects world positions to scaled GUI coordinates using the view and projection matrices and
 * camera position captured during world rendering. A capture must happen before project can
 * succeed; until then, or after invalidate, project returns empty. Points are made
 * camera-relative, transformed to clip space, divided to normalised device coordinates and mapped
 * to pixels. Targets behind the camera or outside the view are pushed onto an ellipse just inside
 * the screen edge and flagged off-screen. The dimension check and the HUD layer push and pop used
 * by the ping renderers also live here.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * World → screen projection using the same matrices as 3D world rendering.
 */
@Environment(EnvType.CLIENT)
public final class WorldProjectionHelper {

    /**
     * Static state written by the capture methods and read by project, shared across frames until
     * replaced or invalidated.
     */
    private static Matrix4f positionMatrix;
    private static Matrix4f projectionMatrix;
    private static class_243 cameraPos;
    private static boolean matricesValid;

    @Environment(EnvType.CLIENT)
    public record ScreenPos(int x, int y, float depth, boolean offScreen) {}

    private WorldProjectionHelper() {}

    /**
     * Captures matrices and camera position from a world render event.
     */
    public static void captureFromContext(WorldRenderContext context) {
        // The matrices are copied, so later changes to the context's matrices do not alter the
        // captured ones.
        positionMatrix = new Matrix4f(context.positionMatrix());
        projectionMatrix = new Matrix4f(context.projectionMatrix());
        cameraPos = context.camera().method_19326();
        matricesValid = true;
    }

    /** Legacy: captures the given matrices and takes the camera position from the game renderer. */
    @Deprecated
    public static void captureMatrices(Matrix4f modelView, Matrix4f projection) {
        positionMatrix = new Matrix4f(modelView);
        projectionMatrix = new Matrix4f(projection);

        class_310 mc = class_310.method_1551();
        if (mc.field_1773 != null) {
            cameraPos = mc.field_1773.method_19418().method_19326();
        }
        // Valid only once a camera position is known; if the game renderer is absent, any
        // previously captured position is kept.
        matricesValid = cameraPos != null;
    }

    public static void invalidate() {
        matricesValid = false;
        positionMatrix = null;
        projectionMatrix = null;
        cameraPos = null;
    }

    /**
     * Projects a world position to screen coordinates matching {@link WorldPingGroundRenderer}.
     */
    public static Optional<ScreenPos> project(double worldX, double worldY, double worldZ) {
        if (!matricesValid || positionMatrix == null || projectionMatrix == null || cameraPos == null) {
            return Optional.empty();
        }

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return Optional.empty();

        // The captured camera position is subtracted because the world matrices work on
        // camera-relative coordinates, as in WorldPingGroundRenderer.
        Vector4f viewPos = new Vector4f(
                (float) (worldX - cameraPos.field_1352),
                (float) (worldY - cameraPos.field_1351),
                (float) (worldZ - cameraPos.field_1350),
                1f
        );
        viewPos.mul(positionMatrix);

        // Only x, y and z of the view position feed the projection, with w reset to 1.
        Vector4f clip = new Vector4f(viewPos.x(), viewPos.y(), viewPos.z(), 1f);
        clip.mul(projectionMatrix);

        // Avoids dividing by a near-zero w.
        if (Math.abs(clip.w()) < 0.0001f) return Optional.empty();

        float ndcX = clip.x() / clip.w();
        float ndcY = clip.y() / clip.w();
        float depth = clip.z() / clip.w();

        // Vanilla projection: view -Z forward; positive view Z = target behind camera.
        boolean behind = viewPos.z() > 0f;
        boolean offScreen = behind
                || ndcX < -1f || ndcX > 1f
                || ndcY < -1f || ndcY > 1f;

        float projX = ndcX;
        float projY = ndcY;
        // Projection of a point behind the camera comes out mirrored, so both axes are flipped to
        // point the edge badge toward the side the target is on.
        if (behind) {
            projX = -projX;
            projY = -projY;
        }

        if (offScreen) {
            // Normalises to a direction; a zero-length vector defaults to straight up, i.e. the
            // top edge.
            float len = (float) Math.sqrt(projX * projX + projY * projY);
            if (len < 0.0001f) {
                projX = 0f;
                projY = 1f;
            } else {
                projX /= len;
                projY /= len;
            }
            // Offset inward so the center badge frame is fully visible (not clipped at safe margin).
            float margin = 0.88f;
            // Scaled separately by width and height, so the badges lie on an ellipse; e.g.
            // direction (1, 0) maps to sx = 0.94 × width.
            projX *= margin;
            projY *= margin;
        }

        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        int sx = Math.round((projX * 0.5f + 0.5f) * sw);
        // Y is inverted because device coordinates grow upward and screen pixels grow downward.
        int sy = Math.round((1f - (projY * 0.5f + 0.5f)) * sh);

        return Optional.of(new ScreenPos(sx, sy, depth, offScreen));
    }

    public static boolean isSameDimension(class_2960 pingDimension) {
        class_310 mc = class_310.method_1551();
        // False with no world or a null dimension; otherwise the world's dimension key identifier
        // must equal the ping's.
        if (mc.field_1687 == null || pingDimension == null) return false;
        return mc.field_1687.method_27983().method_29177().equals(pingDimension);
    }

    public static void pushHudLayer(class_4587 pose) {
        pose.method_22903();
        // Shifts the layer 400 units along z and enables blending; popHudLayer must be called to
        // pop the pose.
        pose.method_46416(0f, 0f, 400f);
        RenderSystem.enableBlend();
    }

    public static void popHudLayer(class_4587 pose) {
        // Blending is disabled outright rather than restored to its prior state.
        RenderSystem.disableBlend();
        pose.method_22909();
    }
}
