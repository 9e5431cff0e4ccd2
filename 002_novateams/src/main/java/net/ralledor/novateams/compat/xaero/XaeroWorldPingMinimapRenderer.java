/*
 * Draws each active world ping on the Xaero minimap as a bordered colored square with a type
 * symbol. renderOverMap hands positioning to Xaero's translatePosition. renderOnMap rotates and
 * scales the offset itself and skips pings outside a square of half-width halfWView. Both skip
 * everything when canRender fails and skip pings from another dimension. Each badge sits between a
 * push and a pop of the pose stack, so translations never add up across pings.
 */
package net.ralledor.novateams.compat.xaero;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5321;
import net.ralledor.novateams.client.PingMarkerDraw;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.party.WorldPingType;

import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

/**
 * Renders world pings on the Xaero minimap.
 */
@Environment(EnvType.CLIENT)
public final class XaeroWorldPingMinimapRenderer {

    /**
     * Half the side of the colored square: the fill spans 10 units and the black border 12.
     */
    private static final int HALF = 5;

    private XaeroWorldPingMinimapRenderer() {
    }

    public static void renderOverMap(class_332 graphics, MinimapElementRenderInfo info,
            double ps, double pc, double zoom,
            int halfViewW, int halfViewH, int w, int h,
            boolean circle, double[] partialTranslate) {
        if (!canRender(info)) {
            return;
        }

        class_327 font = class_310.method_1551().field_1772;
        class_4587 pose = graphics.method_51448();
        class_2960 mapDim = mapDimension(info);

        for (WorldPingClientState.PingInfo ping : WorldPingClientState.getActivePings()) {
            if (!sameDimension(mapDim, ping)) {
                continue;
            }

            // The offset in world X and Z from the position the map is centered on.
            double offX = ping.x() - info.renderPos.field_1352;
            double offZ = ping.z() - info.renderPos.field_1350;

            pose.method_22903();
            MinimapElementOverMapRendererHandler.translatePosition(pose, w, h, halfViewW, halfViewH, ps, pc, offX, offZ,
                    zoom, circle, partialTranslate);

            drawBadge(graphics, font, ping);

            pose.method_22909();
        }
    }

    public static void renderOnMap(class_332 graphics, MinimapElementRenderInfo info,
            double ps, double pc, double zoom, float halfWView) {
        if (!canRender(info)) {
            return;
        }

        class_327 font = class_310.method_1551().field_1772;
        class_4587 pose = graphics.method_51448();
        class_2960 mapDim = mapDimension(info);

        for (WorldPingClientState.PingInfo ping : WorldPingClientState.getActivePings()) {
            if (!sameDimension(mapDim, ping)) {
                continue;
            }

            double offX = ping.x() - info.renderPos.field_1352;
            double offZ = ping.z() - info.renderPos.field_1350;

            // Scales by zoom, then mixes the axes with ps and pc. For example, with zoom 2 and
            // offset (3, -4), the scaled offset is (6, -8). With ps = 1 and pc = 0 that gives (6,
            // -8); with ps = 0 and pc = 1 it gives (8, 6).
            double scaledX = offX * zoom;
            double scaledZ = offZ * zoom;
            double sx = ps * scaledX - pc * scaledZ;
            double sy = pc * scaledX + ps * scaledZ;
            int ix = (int) Math.round(sx);
            int iy = (int) Math.round(sy);

            // Each axis is tested on its own, so the kept area is a square of side 2 * halfWView.
            // For example, with halfWView 50, an ix of 51 is skipped.
            if (Math.abs(ix) > halfWView || Math.abs(iy) > halfWView) {
                continue;
            }

            pose.method_22903();
            // The badge is drawn around the local origin, so translating by the rounded offset
            // centers it on the ping.
            pose.method_46416(ix, iy, 0.0F);

            drawBadge(graphics, font, ping);

            pose.method_22909();
        }
    }

    private static boolean canRender(MinimapElementRenderInfo info) {
        // The info null check comes before reading renderPos.
        return ServerSettingsClientState.isMarkersEnabled() && info != null && info.renderPos != null
                && !WorldPingClientState.getActivePings().isEmpty();
    }

    private static class_2960 mapDimension(MinimapElementRenderInfo info) {
        class_5321<class_1937> dimKey = info.mapDimension;
        // Null here means the map's dimension is unknown, and sameDimension then lets every ping
        // through.
        return dimKey == null ? null : dimKey.method_29177();
    }

    private static boolean sameDimension(class_2960 mapDim, WorldPingClientState.PingInfo ping) {
        // A null on either side counts as a match, so a ping with no dimension appears on every
        // map.
        return mapDim == null || ping.dimension() == null || mapDim.equals(ping.dimension());
    }

    private static void drawBadge(class_332 graphics, class_327 font, WorldPingClientState.PingInfo ping) {
        int rgb = PingMarkerDraw.resolvePartyColor(ping.markerUuid(), ping.colorIndex()) & 0x00FFFFFF;
        // Forces full alpha onto the 24-bit party color.
        int fill = 0xFF000000 | rgb;

        // The black square from -6 to 6 goes first, and the colored -5..5 square drawn over it
        // leaves a 1-unit black border.
        graphics.method_25294(-HALF - 1, -HALF - 1, HALF + 1, HALF + 1, 0xFF000000);
        graphics.method_25294(-HALF, -HALF, HALF, HALF, fill);

        // LOOT pings show "C", and every other type shows "!".
        String symbol = ping.type() == WorldPingType.LOOT ? "C" : "!";
        // -9 / 2 is integer division and gives -4, which lifts the text above the badge center.
        graphics.method_25300(font, symbol, 0, -9 / 2, 0xFFFFFFFF);
    }
}
