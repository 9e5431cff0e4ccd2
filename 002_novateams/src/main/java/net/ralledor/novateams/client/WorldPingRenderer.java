/*
 * Draws the HUD layer for destination pings and marked entities. Each target is projected to
 * screen with WorldProjectionHelper. Off-screen targets get an edge badge, and on-screen ones get
 * a distance label only while the crosshair lies within the badge radius. A hover flag and the
 * last hovered screen point are reset in beginFrame, set while drawing, and handed to
 * PingMarkerDraw in endFrame, which is where the world renderer reads its hover state. All drawing
 * sits inside a pushed HUD layer that is popped at the end.
 */
package net.ralledor.novateams.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

/**
 * HUD for ping markers: distance label + edge badge off-screen.
 */
@Environment(EnvType.CLIENT)
public final class WorldPingRenderer {

    private WorldPingRenderer() {}
    /** Vertical gap between the badge centre and the distance label, in GUI pixels. */
    private static final int DISTANCE_BELOW_BADGE =
            (int) Math.ceil(PingMarkerDraw.BADGE_MIN_GUI_RADIUS_PX) + 4;
    private static final float EDGE_BADGE_RADIUS = 7.5f;
    private static final float EDGE_BADGE_ALPHA = 0.82f;

    /**
     * Hover state spans both passes of one frame; when several badges are hovered, the last one
     * drawn supplies the coordinates.
     */
    private static boolean anyHoveredThisFrame;
    private static int hoveredSx;
    /**
     * The coordinates are not cleared in beginFrame, so they keep the last hovered point while the
     * flag is false.
     */
    private static int hoveredSy;

    public static void render(class_332 graphics, class_9779 deltaTracker) {
        if (!ServerSettingsClientState.isMarkersEnabled()) return;
        if (!PartyClientState.isInParty()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_4587 pose = graphics.method_51448();
        WorldProjectionHelper.pushHudLayer(pose);
        // beginFrame must run before both passes and endFrame after them, or a stale hover flag
        // would be published.
        beginFrame();

        // Distances are measured from the camera position, not from the player.
        class_243 cam = mc.field_1773.method_19418().method_19326();

        renderDestinationPings(graphics, mc, cam);
        renderEntityMarks(graphics, mc, cam);

        endFrame();
        WorldProjectionHelper.popHudLayer(pose);
    }

    private static void renderDestinationPings(class_332 graphics, class_310 mc, class_243 cam) {
        List<WorldPingClientState.PingInfo> pings = WorldPingClientState.getActivePings();

        for (WorldPingClientState.PingInfo ping : pings) {
            if (!WorldProjectionHelper.isSameDimension(ping.dimension())) continue;

            // Same 1.09 badge height the world renderer uses above the ping.
            double badgeY = ping.y() + 1.09f;
            Optional<WorldProjectionHelper.ScreenPos> screen =
                    WorldProjectionHelper.project(ping.x(), badgeY, ping.z());
            // Empty when no matrices have been captured, when there is no world, or when the clip
            // w is near zero.
            if (screen.isEmpty()) continue;

            double dx = ping.x() - cam.field_1352;
            double dy = badgeY - cam.field_1351;
            double dz = ping.z() - cam.field_1350;
            // Straight-line camera distance rounded to whole blocks, e.g. an offset of (3, 4, 0)
            // gives 5.
            int distance = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));

            int tint = PingMarkerDraw.resolvePartyColor(ping.markerUuid(), ping.colorIndex());
            drawHudForProjection(graphics, mc, screen.get(), tint, distance);
        }
    }

    private static void renderEntityMarks(class_332 graphics, class_310 mc, class_243 cam) {
        // Keys are entity ids, resolved against the current world; expired marks, unknown ids and
        // entities that are not alive are skipped.
        Map<Integer, EntityMarkClientState.MarkInfo> marks = EntityMarkClientState.getActiveMarks();
        if (marks.isEmpty()) return;

        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, EntityMarkClientState.MarkInfo> entry : marks.entrySet()) {
            EntityMarkClientState.MarkInfo mark = entry.getValue();
            if (now >= mark.expireAtMs()) continue;

            class_1297 entity = mc.field_1687.method_8469(entry.getKey());
            if (entity == null || !entity.method_5805()) continue;

            double badgeY = EntityMarkWorldRenderer.badgeAnchorY(entity);
            Optional<WorldProjectionHelper.ScreenPos> screen =
                    WorldProjectionHelper.project(entity.method_23317(), badgeY, entity.method_23321());
            if (screen.isEmpty()) continue;

            double dx = entity.method_23317() - cam.field_1352;
            double dy = badgeY - cam.field_1351;
            double dz = entity.method_23321() - cam.field_1350;
            int distance = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));

            int tint = PingMarkerDraw.resolvePartyColor(mark.markerUuid(), mark.colorIndex());
            drawHudForProjection(graphics, mc, screen.get(), tint, distance);
        }
    }

    private static void drawHudForProjection(
            class_332 graphics, class_310 mc, WorldProjectionHelper.ScreenPos screen,
            int tint, int distance) {
        // Off-screen targets only get the edge badge, so they never count as hovered.
        if (screen.offScreen()) {
            renderEdgeBadge(graphics, screen, tint);
            return;
        }

        boolean hovered = isCrosshairOnBadge(mc, screen.x(), screen.y(), distance);
        if (hovered) {
            anyHoveredThisFrame = true;
            hoveredSx = screen.x();
            hoveredSy = screen.y();
            PingMarkerDraw.drawDistanceLabel(graphics, mc, screen.x(), screen.y() + DISTANCE_BELOW_BADGE, distance);
        }
    }

    private static void beginFrame() {
        anyHoveredThisFrame = false;
    }

    private static void endFrame() {
        PingMarkerDraw.setCrosshairHover(anyHoveredThisFrame, hoveredSx, hoveredSy);
    }

    private static boolean isCrosshairOnBadge(class_310 mc, int badgeX, int badgeY, int worldDistance) {
        // The crosshair is taken as the centre of the scaled GUI window, the same space the
        // projected coordinates use.
        int cx = mc.method_22683().method_4486() / 2;
        int cy = mc.method_22683().method_4502() / 2;
        // Hit test is a circle 4 px wider than the badge; e.g. with a 6 px badge radius, a badge 6
        // px right and 8 px below centre is exactly 10 px away and counts as hovered.
        float radius = PingMarkerDraw.effectiveBadgeGuiRadiusPx(worldDistance) + 4f;
        float dx = badgeX - cx;
        float dy = badgeY - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    private static void renderEdgeBadge(
            class_332 graphics, WorldProjectionHelper.ScreenPos screen, int tint) {
        class_310 mc = class_310.method_1551();
        PingMarkerDraw.drawEdgeBadge(graphics, mc, screen.x(), screen.y(),
                EDGE_BADGE_RADIUS, tint, EDGE_BADGE_ALPHA);
    }
}
