/*
 * Places each active world ping on the world map screen by offsetting its X and Z from the camera,
 * scaling by mapScale, and adding the screen center. It then draws a black-bordered colored square
 * with a type symbol. The method returns early when markers are disabled, the scale is zero, or
 * there are no pings. Pings from another dimension, or too far off screen, are skipped one by one.
 */
package net.ralledor.novateams.compat.xaeroworldmap;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.ralledor.novateams.client.PingMarkerDraw;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.party.WorldPingType;

/**
 * Renders ping markers (type + color) on XaeroWorldMap.
 */
@Environment(EnvType.CLIENT)
public final class XaeroWorldMapPingRenderer {

    private static final int HALF = 5;

    private XaeroWorldMapPingRenderer() {
    }

    public static void render(class_332 graphics, int screenWidth, int screenHeight,
            double cameraX, double cameraZ, double mapScale, class_2960 mapDimension) {
        // With a zero scale, every ping would land on the screen center, so nothing is drawn.
        if (!ServerSettingsClientState.isMarkersEnabled() || mapScale == 0) {
            return;
        }

        List<WorldPingClientState.PingInfo> pings = WorldPingClientState.getActivePings();
        if (pings.isEmpty()) {
            return;
        }

        class_327 font = class_310.method_1551().field_1772;
        double centerX = screenWidth * 0.5;
        double centerY = screenHeight * 0.5;

        for (WorldPingClientState.PingInfo ping : pings) {
            // A null dimension on either side counts as a match.
            if (mapDimension != null && ping.dimension() != null && !mapDimension.equals(ping.dimension())) {
                continue;
            }

            // For example, a 400x300 screen, camera at (100, 200), scale 2 and a ping at (110,
            // 190) gives sx = 200 + 20 = 220 and sy = 150 - 20 = 130.
            int sx = (int) Math.round(centerX + (ping.x() - cameraX) * mapScale);
            int sy = (int) Math.round(centerY + (ping.z() - cameraZ) * mapScale);

            // The HALF margin keeps badges whose centers are just past an edge, because part of
            // them is still visible.
            if (sx < -HALF || sy < -HALF || sx > screenWidth + HALF || sy > screenHeight + HALF) {
                continue;
            }

            int rgb = PingMarkerDraw.resolvePartyColor(ping.markerUuid(), ping.colorIndex()) & 0x00FFFFFF;
            int fill = 0xFF000000 | rgb;

            // The 12-unit black square goes first, and the 10-unit colored square drawn over it
            // leaves a 1-unit border.
            graphics.method_25294(sx - HALF - 1, sy - HALF - 1, sx + HALF + 1, sy + HALF + 1, 0xFF000000);
            graphics.method_25294(sx - HALF, sy - HALF, sx + HALF, sy + HALF, fill);

            String symbol = ping.type() == WorldPingType.LOOT ? "C" : "!";
            // The symbol is centered on sx and drawn 4 units above sy, because -9 / 2 is integer
            // division.
            graphics.method_25300(font, symbol, sx, sy - 9 / 2, 0xFFFFFFFF);
        }
    }
}
