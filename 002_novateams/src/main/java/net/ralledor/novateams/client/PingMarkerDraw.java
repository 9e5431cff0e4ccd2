package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.ralledor.novateams.party.TeamClass;

import org.joml.Matrix4f;

/**
 * Shared rendering helper that draws "!" marker badges and ground rings.
 *
 * <p>All world-space methods take a matrix or {@code class_4587} pose stack
 * in camera-relative coordinates.
 */
@Environment(EnvType.CLIENT)
public final class PingMarkerDraw {


    // ── Ground ring ──

    /** Y-lift above the ground at which the ring is drawn, in blocks. */
    public static final float GROUND_LIFT = 0.04F;

    // ── Stem ──

    /** Stem height for pings placed at a world coordinate. */
    public static final float STEM_HEIGHT = 1.05F;
    /**
     * Half of the stem's X width, so the stem is 0.056 blocks wide in total.
     */
    public static final float STEM_HALF_WIDTH = 0.028F;

    /** Stem height for entity pings. Shorter than {@link #STEM_HEIGHT}. */
    public static final float ENTITY_STEM_HEIGHT = 0.85F;

    // ── Badge ──

    public static final float BADGE_RADIUS = 0.12F;
    /**
     * Width of the dark rim drawn behind the fill disc, so the outline disc has radius 0.138.
     */
    public static final float BADGE_OUTLINE = 0.018F;
    /** Badge Y-lift: ground lift plus the stem height. */
    public static final float BADGE_LIFT = GROUND_LIFT + STEM_HEIGHT;

    /** Y of the badge tip: ground lift plus stem height plus the badge radius. */
    public static final float BADGE_TIP_LIFT = GROUND_LIFT + STEM_HEIGHT + BADGE_RADIUS;

    // ── Loot marker ──

    /** Extra Y-lift applied to loot markers so they sit above normal pings. */
    public static final float LOOT_EXTRA_LIFT = 0.55F;

    /**
     * Minimum on-screen badge radius at any distance, in GUI pixels.
     * Below {@value #BADGE_MIN_GUI_RADIUS_PX} GUI pixels the badge
     * grows past its natural world size, so it stays legible far away.
     */
    public static final float BADGE_MIN_GUI_RADIUS_PX = 4.5F;

    // ── Crosshair interactivity ──

    /** Whether the crosshair is currently over any badge. */
    private static volatile boolean crosshairOnAnyBadge;

    /** Screen X of the hovered badge (valid when {@link #isCrosshairHovering()}). */
    private static volatile int hoveredBadgeScreenX;

    /** Screen Y of the hovered badge (valid when {@link #isCrosshairHovering()}). */
    private static volatile int hoveredBadgeScreenY;

    /** Records whether the crosshair is over a badge and where that badge is on screen. */
    public static void setCrosshairHover(boolean hovered, int sx, int sy) {
        // The three fields are written one after another without a lock, so a reader on another
        // thread may briefly see a new flag with the old coordinates.
        crosshairOnAnyBadge = hovered;
        hoveredBadgeScreenX = sx;
        hoveredBadgeScreenY = sy;
    }

    public static boolean isCrosshairHovering() {
        return crosshairOnAnyBadge;
    }

    /**
     * Scale applied to a badge while the crosshair is over it,
     * as a uniform scale around the badge center.
     */
    public static final float HOVER_SCALE = 1.35F;

    // ── Constructor (prevent instantiation) ──

    private PingMarkerDraw() {
    }

    // ── Color resolution ──

    /**
     * Resolve the party color for a marker. If the marker belongs to a
     * currently-loaded party member, use that member's palette slot so
     * the ping, outline, and HUD row all stay on one consistent color.
     * Otherwise fall back to the colorIndex from the packet.
     */
    public static int resolvePartyColor(UUID markerUuid, int colorIndex) {
        // Linear scan by UUID. The index found is also the palette slot, so list order decides the
        // color.
        for (int i = 0; i < PartyClientState.getMembers().size(); i++) {
            if (PartyClientState.getMembers().get(i).uuid().equals(markerUuid)) {
                return PartyClientState.getMemberColor(i);
            }
        }
        // Not a loaded member: the packet's color index picks the color instead.
        return TeamClass.fromOrdinal(colorIndex).getColor();
    }

    // ── Shader setup ──

    /**
     * Sets the position-color shader, white shader color, default
     * blending and disables culling for the world-space quads.
     */
    public static void prepareWorldShader() {
        // Every draw helper below builds position-color vertices, so this must run before any of
        // them.
        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so quads stay visible from either side, whatever way they wind relative
        // to the camera.
        RenderSystem.disableCull();
    }

    // ── Ground ring ──

    /**
     * Draw a pulsing ground ring + soft outer glow in the XZ plane at
     * the given Y, centered on the given XZ.
     *
     * <p>Base radius is {@link #GROUND_RING_MIN}. Each ping's
     * {@code pulse} (0–1) inflates that up to {@link #GROUND_RING_MAX}
     * for the animated breathing effect.
     *
     * <p>The inner edge uses the full ring alpha; the outer edge fades
     * to a more transparent version of the same color for a subtle halo.
     */
    public static void drawGroundRing(Matrix4f matrix, float cx, float cy, float cz,
                                      float pulse, float r, float g, float b, float alpha) {
        // Radius runs linearly from 0.16 to 0.28. For example, pulse 0.5 gives 0.16 + 0.5 × 0.12 =
        // 0.22 blocks.
        float radius = GROUND_RING_MIN + pulse * (GROUND_RING_MAX - GROUND_RING_MIN);
        // Alpha grows with the pulse, from 0.5×alpha at pulse 0 to 0.7×alpha at pulse 1.
        float ringAlpha = (0.50F + 0.20F * pulse) * alpha;

        // Soft outer glow ring (slightly larger, very translucent)
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        // The band spans 72–100% of the radius, so at radius 0.22 the inner edge sits at about
        // 0.158.
        float innerRadius = radius * 0.72F;
        // The loop uses <= so the last vertex pair repeats angle 0 and the strip closes with no
        // gap.
        for (int i = 0; i <= RING_SEGMENTS; i++) {
            double angle = 2.0D * Math.PI * i / RING_SEGMENTS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Outer edge – near-transparent so the glow fades naturally
            buf.method_22918(matrix,
                    cx + cos * radius, cy, cz + sin * radius)
                    .method_22915(r, g, b, ringAlpha * 0.35F);
            // Inner edge – more opaque, defines the ring boundary
            buf.method_22918(matrix,
                    cx + cos * innerRadius, cy, cz + sin * innerRadius)
                    .method_22915(r, g, b, ringAlpha);
        }
        // Each helper builds and draws its own buffer at once, so draw order sets which layer ends
        // up on top.
        class_286.method_43433(buf.method_60800());
    }

    // ── Vertical stem ──

    /**
     * Draw a vertical stem at the given XZ from baseY up to topY.
     */
    public static void drawVerticalStem(Matrix4f matrix, float cx, float baseY, float cz,
                                        float topY, float r, float g, float b, float alpha) {
        float hw = STEM_HALF_WIDTH;
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // The quad lies flat in the XY plane at constant Z. Looking straight along X makes it
        // edge-on, and with culling off it is still drawn from behind.
        buf.method_22918(matrix, cx - hw, baseY, cz).method_22915(r, g, b, alpha);
        buf.method_22918(matrix, cx + hw, baseY, cz).method_22915(r, g, b, alpha);
        // The top vertices are 5% more transparent, which gives a slight fade up the stem.
        buf.method_22918(matrix, cx + hw, topY, cz).method_22915(r, g, b, alpha * 0.95F);
        buf.method_22918(matrix, cx - hw, topY, cz).method_22915(r, g, b, alpha * 0.95F);
        class_286.method_43433(buf.method_60800());
    }

    // ── Billboard badge ──

    /**
     * Draw a camera-facing "!" badge disc at a world-relative position.
     *
     * @param relX  X relative to camera (in block units from the eye)
     * @param relY  Y relative to camera (in block units from the eye)
     * @param relZ  Z relative to camera (in block units from the eye)
     * @param fade  0-1 alpha multiplier for the disc
     */
    public static void drawBadgeBillboard(class_4587 poseStack, class_4184 camera,
                                          float relX, float relY, float relZ,
                                          float r, float g, float b, float fade) {
        // Neither hovered nor loot: the default "!" badge.
        drawBadgeBillboard(poseStack, camera, relX, relY, relZ, r, g, b, fade,
                false);
    }

    /**
     * Draw a camera-facing "!" badge, scaled up by {@link #HOVER_SCALE}
     * when {@code hovered}.
     */
    public static void drawBadgeBillboard(class_4587 poseStack, class_4184 camera,
                                          float relX, float relY, float relZ,
                                          float r, float g, float b, float fade,
                                          boolean hovered) {
        drawBadgeBillboard(poseStack, camera, relX, relY, relZ, r, g, b, fade, hovered, false);
    }

    /**
     * @param hovered when {@code true}, scale the whole badge
     *                (disc + outline + glyph + clamp) by {@link #HOVER_SCALE}
     *                so the player can see which ping the crosshair is
     *                over.
     * @param isLoot  when {@code true}, draws a chest glyph instead of "!".
     */
    public static void drawBadgeBillboard(class_4587 poseStack, class_4184 camera,
                                          float relX, float relY, float relZ,
                                          float r, float g, float b, float fade,
                                          boolean hovered, boolean isLoot) {
        // Subtle time-based pulse of the fill alpha.
        float pulse = 0.9F + 0.1F * (float) Math.sin(System.currentTimeMillis() / 180.0D);
        // The pulse keeps the fill between 0.8 and 0.98 of fade.
        float fillAlpha = 0.98F * pulse * fade;
        float outlineAlpha = Math.min(1.0F, 0.95F * fade);

        // Push here must pair with the pop at the end. Every transform below is undone there so
        // the caller's stack is left unchanged.
        poseStack.method_22903();
        poseStack.method_46416(relX, relY, relZ);
        // Scale up far markers so they keep a minimum readable screen size.
        // The clamp and hover scales multiply. For example, a clamp of 2 while hovered gives 2 ×
        // 1.35 = 2.7.
        float totalScale = badgeScreenClampScale(relX, relY, relZ);
        if (hovered) {
            totalScale *= HOVER_SCALE;
        }
        // Markers are only ever scaled up. A total of 1 or less leaves the stack untouched.
        if (totalScale > 1.0F) {
            poseStack.method_22905(totalScale, totalScale, totalScale);
        }
        // The camera rotation is applied after the translate and scale, so the disc turns to face
        // the viewer about its own center.
        poseStack.method_22907(camera.method_23767());

        Matrix4f matrix = poseStack.method_23760().method_23761();
        // Drawn back to front: dark rim, colored fill, lighter inner highlight, then the glyph.
        // Reordering would hide the later layers.
        drawBillboardDisc(matrix, BADGE_RADIUS + BADGE_OUTLINE, 0.05F, 0.05F, 0.07F, outlineAlpha);
        drawBillboardDisc(matrix, BADGE_RADIUS, r, g, b, fillAlpha);
        // The highlight lightens each channel by 0.25, capped at 1.
        drawBillboardDisc(matrix, BADGE_RADIUS * 0.55F,
                Math.min(1F, r + 0.25F), Math.min(1F, g + 0.25F), Math.min(1F, b + 0.25F),
                0.22F * fade);
        if (isLoot) {
            drawChestGlyph(matrix, fade);
        } else {
            drawBangGlyph(matrix, fade);
        }

        // Pops the entry pushed above.
        poseStack.method_22909();
    }

    /**
     * Screen-size clamp for billboarded world markers.
     *
     * <p>Holds the marker's on-screen radius to at least
     * {@link #BADGE_MIN_GUI_RADIUS_PX} GUI pixels. While the natural
     * size is at or above the floor the scale is 1; otherwise the
     * returned scale grows the marker up to the floor.
     */
    private static float badgeScreenClampScale(float relX, float relY, float relZ) {
        // A marker at the eye (distance² under 1e-6) gets no clamp, which avoids dividing by zero.
        double distSq = (double) relX * relX + (double) relY * relY + (double) relZ * relZ;
        if (distSq < 1e-6) {
            return 1F;
        }
        double dist = Math.sqrt(distSq);

        class_310 mc = class_310.method_1551();
        double fovDeg = mc.field_1690.method_41808().method_41753();
        double halfFovRad = Math.toRadians(fovDeg) * 0.5;
        double tanHalf = Math.tan(halfFovRad);
        // A field of view near zero would make tan ≈ 0 and blow up the division, so no clamp is
        // applied.
        if (tanHalf < 1e-6) {
            return 1F;
        }
        // Vertical framebuffer pixels per world block at this distance.
        float halfFbH = mc.method_22683().method_4506() * 0.5F;
        // Worked example: framebuffer 1080 px tall, FOV 70° (tan 35° ≈ 0.70), 100 blocks away
        // gives 540 / (100 × 0.70) ≈ 7.7 px per block.
        float pixelsPerBlock = (float) (halfFbH / (dist * tanHalf));

        float naturalRadiusFbPx = BADGE_RADIUS * pixelsPerBlock;
        float guiScale = (float) mc.method_22683().method_4495();
        // GUI scale is floored at 1 so the pixel floor never shrinks below its GUI value.
        if (guiScale < 1F) {
            guiScale = 1F;
        }
        float minRadiusFbPx = BADGE_MIN_GUI_RADIUS_PX * guiScale;
        // Continuing the example: the natural radius is 0.12 × 7.7 ≈ 0.93 px. At GUI scale 2 the
        // floor is 9 px, so the scale is about 9.7. Radii under 1e-4 return 1 so the ratio cannot
        // explode.
        if (naturalRadiusFbPx >= minRadiusFbPx || naturalRadiusFbPx < 1e-4F) {
            return 1F;
        }
        return minRadiusFbPx / naturalRadiusFbPx;
    }

    /**
     * Draw a chest glyph (white body, lid and dark lock) as flat quads.
     */
    private static void drawChestGlyph(Matrix4f matrix, float fade) {
        float alpha = 0.98F * fade;
        float darkA = 0.9F * fade;
        // All sizes are fractions of BADGE_RADIUS, so the glyph follows any change to the badge
        // size.
        float hw = BADGE_RADIUS * 0.32F;        // chest body half-width
        float bodyTop = BADGE_RADIUS * 0.15F;
        float bodyBot = -BADGE_RADIUS * 0.35F;
        float lidH = BADGE_RADIUS * 0.14F;      // lid height
        float pad = BADGE_RADIUS * 0.06F;       // dark outline pad

        // Dark border around body + lid
        drawQuad(matrix, -hw - pad, bodyBot - pad, hw + pad, bodyTop + lidH + pad, 0.05F, 0.05F, 0.07F, darkA);

        // White body
        drawQuad(matrix, -hw, bodyBot, hw, bodyTop, 1F, 1F, 1F, alpha);
        // Lid (slightly darker)
        drawQuad(matrix, -hw, bodyTop, hw, bodyTop + lidH, 0.85F, 0.85F, 0.85F, alpha);
        // Lid divider
        drawQuad(matrix, -hw, bodyTop - BADGE_RADIUS * 0.04F, hw, bodyTop + BADGE_RADIUS * 0.04F, 0.3F, 0.3F, 0.3F, alpha);
        // Lock
        float lockS = BADGE_RADIUS * 0.06F;
        // The lock spans 35–55% of the body height, measured up from its bottom edge.
        drawQuad(matrix, -lockS, bodyBot + (bodyTop - bodyBot) * 0.35F,
                lockS, bodyBot + (bodyTop - bodyBot) * 0.55F, 0.3F, 0.3F, 0.3F, alpha);
    }

    /**
     * Draw a wireframe outline around a block position using thin quads.
     * The outline is a subtle edge rendering at the exact block boundary.
     */
    public static void drawBlockOutline(Matrix4f matrix,
                                        float x0, float y0, float z0,
                                        float x1, float y1, float z1,
                                        float r, float g, float b, float alpha) {
        // The edge quads are 0.04 blocks wide in total, since 0.02 is passed as the half-width.
        float lw = 0.02F;
        // 12 edges as thin quads
        drawEdgeLine(matrix, x0, y0, z0, x0, y1, z0, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x1, y0, z0, x1, y1, z0, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y0, z1, x0, y1, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x1, y0, z1, x1, y1, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y0, z0, x1, y0, z0, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y0, z0, x0, y0, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x1, y0, z0, x1, y0, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y0, z1, x1, y0, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y1, z0, x1, y1, z0, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y1, z0, x0, y1, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x1, y1, z0, x1, y1, z1, lw, r, g, b, alpha);
        drawEdgeLine(matrix, x0, y1, z1, x1, y1, z1, lw, r, g, b, alpha);
    }

    /**
     * Draw a thin edge line from point A to B with the given half-width.
     * Renders as a single quad whose orientation depends on the edge's axis.
     */
    private static void drawEdgeLine(Matrix4f matrix,
                                     float ax, float ay, float az,
                                     float bx, float by, float bz,
                                     float hw, float r, float g, float b, float alpha) {
        // Which case applies depends on whether the points differ in Y, then in X. Points that
        // differ in neither fall through to the Z-axis quad.
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // For axis-aligned edges, the quad lies in one plane
        if (Math.abs(ay - by) > 0.001F) {
            // Vertical edge: quad spread diagonally across X and Z
            buf.method_22918(matrix, ax - hw, ay, az - hw).method_22915(r, g, b, alpha);
            // A vertical edge is widened along the (1, 0, 1) diagonal, so one flat quad stays
            // visible from most horizontal directions.
            buf.method_22918(matrix, ax + hw, ay, az + hw).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx + hw, by, bz + hw).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx - hw, by, bz - hw).method_22915(r, g, b, alpha);
        } else if (Math.abs(ax - bx) > 0.001F) {
            // X-axis edge: quad in XY plane
            buf.method_22918(matrix, ax, ay - hw, az).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, ax, ay + hw, az).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx, by + hw, bz).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx, by - hw, bz).method_22915(r, g, b, alpha);
        } else {
            // Z-axis edge: quad in YZ plane
            buf.method_22918(matrix, ax, ay - hw, az).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, ax, ay + hw, az).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx, by + hw, bz).method_22915(r, g, b, alpha);
            buf.method_22918(matrix, bx, by - hw, bz).method_22915(r, g, b, alpha);
        }
        class_286.method_43433(buf.method_60800());
    }

    /**
     * Draw a white "!" glyph with a dark outline inside the badge as flat quads.
     * Uses simple rectangles instead of a font rendering pipeline so it
     * always projects correctly at any distance.
     */
    private static void drawBangGlyph(Matrix4f matrix, float fade) {
        float alpha = 0.98F * fade;
        float darkA = 0.9F * fade;
        float halfW = BADGE_RADIUS * 0.14F;
        float barTop = BADGE_RADIUS * 0.48F;
        float barBot = -BADGE_RADIUS * 0.08F;
        float pad = BADGE_RADIUS * 0.06F;
        // Dark backing quads are drawn first, padded by 0.06 × BADGE_RADIUS, so the white bar and
        // dot show a dark rim.
        drawQuad(matrix, -halfW - pad, barBot - pad, halfW + pad, barTop + pad, 0.05F, 0.05F, 0.07F, darkA);
        drawQuad(matrix, -halfW - pad, -BADGE_RADIUS * 0.48F - pad, halfW + pad, -BADGE_RADIUS * 0.22F + pad, 0.05F, 0.05F, 0.07F, darkA);
        drawQuad(matrix, -halfW, barBot, halfW, barTop, 1F, 1F, 1F, alpha);
        float dot = BADGE_RADIUS * 0.13F;
        // The dot spans −0.48 to −0.22 of the radius. That leaves a gap below the bar, whose
        // bottom is at −0.08.
        drawQuad(matrix, -dot, -BADGE_RADIUS * 0.48F, dot, -BADGE_RADIUS * 0.22F, 1F, 1F, 1F, alpha);
    }

    /**
     * Helper: draw a single flat quad with given position, bounds and color.
     */
    private static void drawQuad(Matrix4f matrix, float x0, float y0, float x1, float y1,
                                  float r, float g, float b, float alpha) {
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Z = 0.01 puts the glyph slightly in front of the discs drawn at Z = 0, so it is not
        // hidden by them.
        buf.method_22918(matrix, x0, y0, 0.01F).method_22915(r, g, b, alpha);
        buf.method_22918(matrix, x1, y0, 0.01F).method_22915(r, g, b, alpha);
        buf.method_22918(matrix, x1, y1, 0.01F).method_22915(r, g, b, alpha);
        buf.method_22918(matrix, x0, y1, 0.01F).method_22915(r, g, b, alpha);
        class_286.method_43433(buf.method_60800());
    }

    /**
     * A triangle fan around the origin of the given matrix. The <= loop repeats the first rim
     * vertex to close the circle.
     */
    private static void drawBillboardDisc(Matrix4f matrix, float radius,
                                          float r, float g, float b, float alpha) {
        class_287 buf = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        buf.method_22918(matrix, 0F, 0F, 0F).method_22915(r, g, b, alpha);
        for (int i = 0; i <= BADGE_SEGMENTS; i++) {
            double angle = 2.0D * Math.PI * i / BADGE_SEGMENTS;
            float x = (float) (Math.cos(angle) * radius);
            float y = (float) (Math.sin(angle) * radius);
            buf.method_22918(matrix, x, y, 0F).method_22915(r, g, b, alpha);
        }
        class_286.method_43433(buf.method_60800());
    }

    // ── Screen-space off-screen badge ──

    /**
     * Draws a "!" glyph centered at ({@code cx}, {@code cy}) in the party
     * color, with a dark shadow offset by one pixel.
     *
     * <p>{@code alpha} (clamped to 0–1) sets the opacity of both the glyph
     * and its shadow. {@code radius} is not used.
     */
    public static void drawEdgeBadge(class_332 graphics, class_310 mc,
                                      int cx, int cy, float radius,
                                      int partyRgb, float alpha) {
        // Alpha is clamped to 0–1 before scaling, so the byte stays in 0–255. For example, 0.5
        // becomes 128.
        int alphaByte = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f) & 0xFF;
        int color = (alphaByte << 24) | (partyRgb & 0xFFFFFF);
        int shadow = (alphaByte << 24) | 0x202020;
        String glyph = "!";
        int tw = mc.field_1772.method_1727(glyph);
        int th = mc.field_1772.field_2000;
        int tx = cx - tw / 2;
        int ty = cy - th / 2;
        // The shadow is drawn first, one pixel down and right, so the colored glyph lands on top
        // of it.
        graphics.method_51433(mc.field_1772, glyph, tx + 1, ty + 1, shadow, false);
        graphics.method_51433(mc.field_1772, glyph, tx, ty, color, false);
    }

    private static final int RING_SEGMENTS = 28;
    /** Segments for billboarded world markers — higher = rounder circles. */
    private static final int BADGE_SEGMENTS = 24;

    /** Minimum ground-ring XZ radius at {@code pulse=0}, in blocks. */
    private static final float GROUND_RING_MIN = 0.16F;
    /** Maximum ground-ring XZ radius at {@code pulse=1}, in blocks. */
    private static final float GROUND_RING_MAX = 0.28F;

    /** Segment count for a screen-space badge circle. */
    private static final int EDGE_BADGE_SEGMENTS = 36;

    /**
     * Paint a filled disc of the given color into {@code graphics} using
     * horizontal scanlines.
     */
    public static void fillCircle(class_332 graphics,
                                   int cx, int cy, int radius, int argb) {
        int r2 = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            // Half-width of each scanline, floored. For example, radius 3 at dy = ±3 gives dx = 0,
            // a single pixel.
            int dx = (int) Math.floor(Math.sqrt(r2 - dy * dy));
            // The right and bottom bounds are exclusive, hence the +1.
            graphics.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, argb);
        }
    }

    // ── Public helpers for other renderers ──

    /**
     * Expected on-screen radius (GUI pixels) the world-ping badge will
     * take up for a marker at the given distance, so hit circles can
     * match what the badge actually looks like rather than the natural
     * world radius, which billboarded markers grow past at long range.
     *
     * <p>Derivation: {@code distance} is turned into a natural pixel
     * radius using the current FOV and framebuffer height, then up-
     * clamped to {@link #BADGE_MIN_GUI_RADIUS_PX} GUI pixels.
     *
     * @param worldDistance distance from the render eye to the marker,
     *                      in world blocks. Clamped to a small positive
     *                      floor so the returned value never goes NaN
     *                      or infinite.
     * @return          on-screen radius in GUI pixels.
     */
    public static float effectiveBadgeGuiRadiusPx(double worldDistance) {
        // The 0.1-block floor keeps the division below finite.
        double dist = Math.max(worldDistance, 0.1);
        class_310 mc = class_310.method_1551();
        double fovDeg = mc.field_1690.method_41808().method_41753();
        double tanHalf = Math.tan(Math.toRadians(fovDeg) * 0.5);
        if (tanHalf < 1e-6) {
            return BADGE_MIN_GUI_RADIUS_PX;
        }
        float halfFbH = mc.method_22683().method_4506() * 0.5F;
        float pixelsPerBlock = (float) (halfFbH / (dist * tanHalf));
        // Unlike badgeScreenClampScale, this converts framebuffer pixels into GUI pixels by
        // dividing by the GUI scale.
        float naturalRadiusGui = BADGE_RADIUS * pixelsPerBlock
                / Math.max(1F, (float) mc.method_22683().method_4495());
        // Never less than the 4.5 px floor, matching the size clamp the drawn badge uses.
        return Math.max(naturalRadiusGui, BADGE_MIN_GUI_RADIUS_PX);
    }

    // ── Distance label ──

    /**
     * Draw a "Xm" / "X.Xk" / "XM" distance label centered at (centerX, textY).
     */
    public static void drawDistanceLabel(class_332 graphics, class_310 mc,
                                          int centerX, int textY, int distance) {
        String distText = formatDistance(distance);
        int textW = mc.field_1772.method_1727(distText);
        int textX = centerX - textW / 2;
        graphics.method_51433(mc.field_1772, distText, textX, textY,
                0xFFFFFFFF, true);
    }

    /**
     * Format a distance in blocks as "Xm", "X.Xk", or "XM".
     * Examples: 50 → "50m", 1500 → "1.5k", 10000 → "10k", 1500000 → "1.5M".
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        } else if (meters < 1_000_000) {
            int whole = meters / 1000;
            int tenths = (meters % 1000) / 100;
            // Tenths are truncated, not rounded: 1050 → "1k" and 1999 → "1.9k". From 100k up the
            // decimal is dropped, so 150000 → "150k".
            if (tenths == 0 || whole >= 100) return whole + "k";
            return whole + "." + tenths + "k";
        } else {
            int whole = meters / 1_000_000;
            // Same truncation as the k branch, in steps of 100,000.
            int tenths = (meters % 1_000_000) / 100_000;
            if (tenths == 0 || whole >= 100) return whole + "M";
            return whole + "." + tenths + "M";
        }
    }
}
