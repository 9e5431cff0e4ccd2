/*
 * Draws the client-side party HUD: one rounded entry per party member, stacked top to bottom at
 * the position and scale from HudConfig. Each entry has a head, a name, a health bar and effect
 * icons. Its right-hand slot holds the leader's PvP and XP toggles on the own row, or a distance
 * or dimension marker on teammates' rows. render advances per-member state kept in static maps
 * keyed by UUID (health animation, bar color, hover growth) and refills the name and dimension
 * hitbox lists each frame. Tooltips and handleClick read those lists, and handleClick rebuilds
 * entry positions from the stored hover progress, so clicks match the last drawn layout.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_9779;
import net.ralledor.core.style.NovaStyle;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.novateams.client.PartyClientState.MemberInfo;
import net.ralledor.novateams.client.PartyClientState.MemberPosition;
import net.ralledor.novateams.compat.voicechat.VoiceChatBridge;
import net.ralledor.novateams.compat.voicechat.VoiceChatClientEvents;
import net.ralledor.novateams.party.TeamClass;

// -----------------------------------------------------------------------
// PartyHudRenderer
// -----------------------------------------------------------------------
@Environment(EnvType.CLIENT)
public final class PartyHudRenderer {

    /**
     * Looked up on every call, so each color taken from the style reflects whatever ThemeManager
     * returns under the "novateams" key at that moment.
     */
    private static NovaStyle style() { return ThemeManager.get("novateams"); }

    // ---- Animation state ----
    private static final Map<UUID, AnimatedHp> animatedHpMap = new HashMap<>();
    /**
     * Per member, the RGB channels the HP bar currently shows, stepped toward the target color by
     * smoothBarColor. Like animatedHpMap and hoverProgress, it is cleared only as a whole, when
     * render finds the player outside a party.
     */
    private static final Map<UUID, int[]> barColorState = new HashMap<>();

    /** Duration (seconds) of a full hover expansion. */
    private static final float HOVER_DURATION_SEC = 0.4f;

    /** Animated HP values for damage flash + shake + smooth bar fill. */
    @Environment(EnvType.CLIENT)
    private static class AnimatedHp {
        /** float for smooth animation */
        float displayed;
        /**
         * Health the displayed value eases toward; renderName overwrites it with the member's
         * current health on every frame before smoothing.
         */
        float target;
        /** Track previous HP to detect actual damage events */
        float previousHp;
        /** Trailing HP bar — follows {@code displayed} with a delay.
         *  When {@code displayed} drops, {@code trailHp} holds at the old value for
         *  {@link #TRAIL_HOLD_MS} then smoothly catches up, revealing a light
         *  segment that shows the recent damage amount. */
        float trailHp;
        /** Millis when the animation last ticked, for delta-time smoothing */
        long lastUpdateMs;
        /** Millis when the damage flash started (or 0 if not flashing) */
        long damageFlashStart;
        /** Millis when the shake animation started (or 0 if not shaking) */
        long shakeStart;
        /** Millis of the most recent damage tick (for trail-hold delay) */
        long lastDamageMs;

        /**
         * Every value starts at the given health with no flash, shake or damage time pending, so a
         * member first seen already hurt shows neither a flash nor a trail.
         */
        AnimatedHp(float hp) {
            this.displayed = hp;
            this.target = hp;
            this.previousHp = hp;
            this.trailHp = hp;
            this.lastUpdateMs = System.currentTimeMillis();
            this.damageFlashStart = 0;
            this.shakeStart = 0;
            this.lastDamageMs = 0;
        }

        /**
         * A start time of 0 means the flash never started, since real currentTimeMillis stamps are
         * positive; the flash ends DAMAGE_FLASH_MS (200 ms) after it began.
         */
        boolean isDamageFlashing() {
            return damageFlashStart > 0 && (System.currentTimeMillis() - damageFlashStart) < DAMAGE_FLASH_MS;
        }

        /**
         * Same rule for the shake, which lasts SHAKE_MS (150 ms); renderMemberEntry applies the
         * offset only while this is true.
         */
        boolean isShaking() {
            return shakeStart > 0 && (System.currentTimeMillis() - shakeStart) < SHAKE_MS;
        }

        /** 1.0 right after damage, fading linearly to 0 over {@link #DAMAGE_FLASH_MS}. */
        float flashIntensity() {
            if (damageFlashStart <= 0) return 0f;
            long elapsed = System.currentTimeMillis() - damageFlashStart;
            if (elapsed >= DAMAGE_FLASH_MS) return 0f;
            // Example: 50 ms after damage the intensity is 1 − 50/200 = 0.75, halfway through it
            // is 0.5, and from 200 ms on the earlier check returns 0.
            return 1.0f - elapsed / (float) DAMAGE_FLASH_MS;
        }
    }

    // ---- Cached effect layout for tooltip ----
    private static List<class_1293> lastEffectsList = List.of();

    // ---- Name hitboxes for click-to-copy / hover ----

    @Environment(EnvType.CLIENT)
    private record NameHitbox(int x, int y, int w, int h, String fullName, boolean truncated) {}
    /**
     * Filled by renderName as each entry is drawn and emptied at the start of render.
     * renderNameTooltips and handleClick test against these boxes in the same HUD-local units, so
     * a click is matched against the most recent frame.
     */
    private static final List<NameHitbox> nameHitboxes = new ArrayList<>();

    /**
     * Hitbox for a visible dimension icon — the tooltip shows the player name + dimension
     * without re-running the icon lookup. Cleared each frame before rendering.
     */
    @Environment(EnvType.CLIENT)
    private record DimensionHitbox(int x, int y, int w, int h, String playerName, class_2960 dimension) {}
    /**
     * Only teammate rows whose member is in another dimension add a box here, through
     * renderDimensionIcon, and the boxes share the HUD-local space set up in render.
     */
    private static final List<DimensionHitbox> dimensionHitboxes = new ArrayList<>();

    // ---- Dimension locator ----
    private static final class_1792[] SHULKER_ICONS = {
            class_1802.field_8545,
            class_1802.field_8722,
            class_1802.field_8380,
            class_1802.field_8050,
            class_1802.field_8829,
            class_1802.field_8271,
            class_1802.field_8548,
            class_1802.field_8520,
            class_1802.field_8627,
            class_1802.field_8451,
            class_1802.field_8213,
            class_1802.field_8816,
            class_1802.field_8350,
            class_1802.field_8584,
            class_1802.field_8461,
            class_1802.field_8676,
            class_1802.field_8268,
    };

    // ---- Effect icon order ----
    private static final List<class_6880<class_1291>> EFFECT_PRIORITY = List.of(
            class_1294.field_5920,
            class_1294.field_5899,
            class_1294.field_5903,
            class_1294.field_5911,
            class_1294.field_5909,
            class_1294.field_5919,
            class_1294.field_5910,
            class_1294.field_5924,
            class_1294.field_5907,
            class_1294.field_5898,
            class_1294.field_5918,
            class_1294.field_5904
    );

    // ---- Edit mode ----
    private static boolean editMode = false;

    /**
     * A plain flag read by render; it leaves animation state alone. While it is set, render does
     * not run and lastUpdateMs goes stale, so on the first frame afterwards the long time step
     * makes the health easing snap straight to the current value.
     */
    public static void setEditMode(boolean active) {
        editMode = active;
    }

    /**
     * All members are static; the class is never instantiated.
     */
    private PartyHudRenderer() {}

    // =========================
    // Render
    // =========================

    public static void render(class_332 graphics, class_9779 deltaTracker) {
        // In edit mode the HUD is drawn through renderForEditMode instead.
        if (editMode) return;
        // A hidden HUD keeps its animation maps, so everything resumes from the stored values when
        // it is shown again.
        if (!NovaTeamsClient.isHudVisible()) return;
        // Leaving the party drops every per-member entry, so a later party starts with fresh
        // animation, color and hover state.
        if (!PartyClientState.isInParty()) {
            animatedHpMap.clear();
            barColorState.clear();
            hoverProgress.clear();
            return;
        }

        class_310 mc = class_310.method_1551();
        // Nothing has been pushed onto the pose yet, so these early returns need no matching pop.
        if (mc.field_1724 == null) return;

        List<MemberInfo> members = PartyClientState.getMembers();
        if (members.isEmpty()) return;
        // Hover growth, tooltips and hot highlights are only active while the current screen is a
        // class_408. Otherwise the cursor is treated as (-1, -1), which lies outside every entry
        // because entries begin at INNER_PAD = 2.
        boolean isChatOpen = mc.field_1755 instanceof class_408;

        HudConfig cfg = HudConfig.get();
        float scale = cfg.hudScale;
        class_4587 pose = graphics.method_51448();

        // After this push everything is in HUD-local units: screen point = (hudX, hudY) + local ×
        // hudScale. toLocal inverts exactly this mapping, so the hit tests here and in handleClick
        // use the same numbers as the drawing. The matching pop is at the end of the method.
        pose.method_22903();
        pose.method_46416(cfg.hudX, cfg.hudY, 0);
        pose.method_22905(scale, scale, 1.0f);

        // Both lists are cleared before the loop because renderName and renderDimensionIcon append
        // to them during it; boxes left over from a row that has since moved would otherwise catch
        // tooltips and clicks.
        nameHitboxes.clear();
        dimensionHitboxes.clear();

        int startX = INNER_PAD;
        int startY = INNER_PAD;
        // Read once for the entry hit tests; renderMemberEntry, renderEffects and toggleColor
        // query the cursor again through getLocalMouse.
        double[] localMouse = isChatOpen ? getLocalMouse(mc) : new double[]{-1, -1};
        // Hover progress advances by HOVER_SPEED times this delta, so the growth speed follows
        // elapsed ticks, not the frame rate.
        float frameDelta = deltaTracker.method_60638();
        UUID selfUuid = mc.field_1724.method_5667();

        // The self width depends only on which leader toggles are enabled in
        // ServerSettingsClientState, and teammates get 90 % of it; with both toggles shown that is
        // 109 px for self and 98 px for teammates.
        int selfW = computeSelfEntryWidth(mc, members);
        int mateW = computeTeammateEntryWidth(mc, members, selfW);

        // The running top edge of the next entry. Each entry adds its rounded current height plus
        // ENTRY_GAP, so a hovered entry pushes every later entry down as it grows.
        int cumulativeY = startY;
        for (int i = 0; i < members.size(); i++) {
            MemberInfo member = members.get(i);
            boolean isSelf = member.uuid().equals(selfUuid);
            int entryW = isSelf ? selfW : mateW;
            int entryX = startX;

            // Color and class are looked up by list index, so they follow the member's position in
            // PartyClientState.getMembers().
            int memberColor = PartyClientState.getMemberColor(i);
            TeamClass tc = PartyClientState.getMemberClass(i);

            boolean offline = !member.online();
            // Offline entries never grow on hover and are drawn at the compact offline height.
            boolean canHoverExpand = !offline;

            // Hit-test against the entry height from the previous hover progress
            float rawProg = canHoverExpand ? getHoverProgressFor(member.uuid()) : 0;
            // The hit test uses last frame's stored progress, because this frame's progress
            // depends on whether the cursor is inside. An online entry is 28 px tall collapsed and
            // 33 px fully expanded, and the test area grows with it.
            int hitboxH = Math.round(hoveredEntryHeight(isSelf, hoverEase(rawProg), offline));
            // All four edges are inclusive, the same rule isInRect uses.
            boolean entryHovered = canHoverExpand && isChatOpen
                    && localMouse[0] >= entryX && localMouse[0] <= entryX + entryW
                    && localMouse[1] >= cumulativeY && localMouse[1] <= cumulativeY + hitboxH;

            // Offline members are forced back to zero progress, so an entry always starts
            // collapsed when its member reconnects.
            float linearProg = canHoverExpand
                    ? updateHoverProgress(member.uuid(), entryHovered, frameDelta)
                    : resetHoverProgress(member.uuid());
            // The eased value drives both the entry height and the bar thickness. For example, a
            // linear 0.25 eases to 0.15625, so early growth is slow.
            float hProgress = hoverEase(linearProg);
            float currentHeight = hoveredEntryHeight(isSelf, hProgress, offline);
            float currentBarH = offline
                    ? HP_BAR_HEIGHT
                    : class_3532.method_16439(hProgress, HP_BAR_HEIGHT, HP_BAR_HEIGHT_EXPANDED);

            // The eased progress, not the linear one, is passed on, so the HP text fades in along
            // the same curve as the height.
            renderMemberEntry(graphics, mc, member, entryX, cumulativeY, entryW,
                    isChatOpen, memberColor, tc, currentHeight, currentBarH, hProgress);

            // Rounding keeps every entry on whole pixels; computeEntryYPositions repeats this same
            // sum, so handleClick's positions match.
            cumulativeY += Math.round(currentHeight) + ENTRY_GAP;
        }

        // Tooltips (drawn last, outside the entry loop so they aren't clipped)
        if (isChatOpen) {
            // These run after all entries so that they sit over later rows. Each routine draws at
            // most one tooltip, for the first hitbox that contains the cursor.
            renderNameTooltips(graphics, mc, localMouse[0], localMouse[1]);
            renderDimensionTooltips(graphics, mc, localMouse[0], localMouse[1]);
        }

        // Pops the HUD transform pushed before the loop.
        pose.method_22909();
    }

    /**
     * Renders the party HUD entries without tooltips for the HUD edit preview.
     */
    public static void renderForEditMode(class_332 graphics) {
        // Unlike render, this ignores editMode and HUD visibility and never advances or reads
        // hover progress.
        if (!PartyClientState.isInParty()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        List<MemberInfo> members = PartyClientState.getMembers();
        if (members.isEmpty()) return;

        HudConfig cfg = HudConfig.get();
        float scale = cfg.hudScale;
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(cfg.hudX, cfg.hudY, 0);
        pose.method_22905(scale, scale, 1.0f);

        int startX = INNER_PAD;
        int startY = INNER_PAD;

        UUID selfUuidEdit = mc.field_1724 != null ? mc.field_1724.method_5667() : null;

        int selfW = computeSelfEntryWidth(mc, members);
        int mateW = computeTeammateEntryWidth(mc, members, selfW);

        int editY = startY;
        for (int i = 0; i < members.size(); i++) {
            MemberInfo member = members.get(i);
            boolean isSelfEdit = selfUuidEdit != null && member.uuid().equals(selfUuidEdit);
            int entryW = isSelfEdit ? selfW : mateW;
            int entryX = startX;

            // Every entry is drawn collapsed: offline entries at the compact height, the rest with
            // the thin bar and zero hover progress. The preview therefore has the same height as
            // measureHudHeight reports.
            int h = Math.round(collapsedEntryHeight(isSelfEdit, !member.online()));
            int memberColor = PartyClientState.getMemberColor(i);
            TeamClass tc = PartyClientState.getMemberClass(i);
            // isChatOpen is passed as false, so the preview shows no effect tooltip, no hot head
            // ring and no hot toggle.
            renderMemberEntry(graphics, mc, member, entryX, editY, entryW, false,
                    memberColor, tc, h, HP_BAR_HEIGHT, 0);
            editY += h + ENTRY_GAP;
        }

        pose.method_22909();
    }

    // =========================
    // Layout helpers
    // =========================

    /** Height of the inner content block (text rows + HP bar + effect row) for a
     *  given bar height, excluding vertical padding. */
    private static float contentHeight(float barHeight, boolean offlineCompact) {
        // Offline rows show only the name and the offline label, so their content is a fixed 19
        // px. Online content is 9 + 1 + bar + 2 + 8, which is 22 px with the 2 px bar and 27 px
        // with the 7 px bar.
        if (offlineCompact) return 19.0f;
        return FONT_LINE_H + NAME_BAR_GAP + barHeight + BAR_EFFECT_GAP + EFFECTS_ROW_H;
    }

    /** Full entry height (head vs. content, whichever is taller + vertical padding). */
    private static float entryHeight(boolean isSelf, float barHeight, boolean offlineCompact) {
        // Example: a self row with the 2 px bar is max(16, 22) + 3 × 2 = 28, and an offline self
        // row is max(16, 19) + 6 = 25. Both padding constants are 3, so self and teammate rows
        // come out the same height whenever the content is taller than the head.
        int head = isSelf ? HEAD_SIZE : HEAD_SIZE_OTHER;
        int pad = isSelf ? PAD_V_SELF : PAD_V_OTHER;
        return Math.max(head, contentHeight(barHeight, offlineCompact)) + pad * 2;
    }

    /**
     * The height with the thin bar. It serves the edit preview, measureHudHeight and the offline
     * height.
     */
    private static float collapsedEntryHeight(boolean isSelf, boolean offlineCompact) {
        return entryHeight(isSelf, HP_BAR_HEIGHT, offlineCompact);
    }

    // ---- Shared entry-layout offsets ----

    private static float hoveredEntryHeight(boolean isSelf, float easedProgress, boolean offlineCompact) {
        // Offline rows stay at the compact height whatever the progress; online rows run from 28
        // px at progress 0 to 33 px at progress 1.
        if (offlineCompact) return collapsedEntryHeight(isSelf, true);
        return class_3532.method_16439(easedProgress,
                entryHeight(isSelf, HP_BAR_HEIGHT, false),
                entryHeight(isSelf, HP_BAR_HEIGHT_EXPANDED, false));
    }

    /** Left X of the head sprite. Pinned to the left padding. */
    private static int headX(int entryX) { return entryX + PAD_H; }

    /** Top Y of the head sprite. Always vertically centered inside the entry. */
    private static int headY(int entryY, int entryHeight, int headSize) {
        // Integer division rounds down, so an odd leftover puts the extra pixel below the head: a
        // 15 px head in a 28 px entry starts 6 px from the top.
        return entryY + (entryHeight - headSize) / 2;
    }

    // =========================
    // Width computation
    // =========================

    private static int computeSelfEntryWidth(class_310 mc, List<MemberInfo> members) {
        // A fixed 86 px plus the toggle slot and the slot margin: no toggle gives 88, one gives
        // 98, and both give 86 + 21 + 2 = 109.
        return Math.max(MIN_ENTRY_WIDTH, 86 + selfRightSlotWidth() + SLOT_MARGIN);
    }

    /** Pixel width reserved on the right side of the self row for the skull and/or XP toggles.
     *  The trailing margin is added separately by the callers. */
    private static int selfRightSlotWidth() {
        // Server settings are read on each call, so the self width changes on the next frame after
        // those settings change.
        boolean pvp = ServerSettingsClientState.isPvpToggleVisible();
        boolean xp = ServerSettingsClientState.isXpSharingEnabled();
        if (!pvp && !xp) return 0;
        // Two buttons side by side with a gap between them: 10 + 1 + 10 = 21.
        if (pvp && xp) return TOGGLE_BTN_SIZE * 2 + TOGGLE_BTN_GAP;
        return TOGGLE_BTN_SIZE;
    }

    private static int computeTeammateEntryWidth(class_310 mc, List<MemberInfo> members, int selfW) {
        // The cast truncates: 109 × 0.9 = 98.1 → 98, and 88 × 0.9 = 79.2 → 79.
        return (int)(selfW * TEAMMATE_WIDTH_FACTOR);
    }

    // =========================
    // Low health pulse
    // =========================

    /**
     * Returns the 0..1 intensity for the red border pulse at low HP.
     * Returns 0 when offline, downed, above the threshold or at 0 HP.
     */
    private static float lowHpPulse(MemberInfo member) {
        // Downed members get their own fixed border tint in renderMemberEntry, so they return 0
        // here. The max-health guard keeps the division below from running with a zero or negative
        // maximum.
        if (!member.online() || member.isDowned() || member.maxHealth() <= 0) return 0.0f;
        float pct = (member.health() / member.maxHealth()) * 100f;
        // The pulse runs only for 0 < pct ≤ 30, and at exactly 30 % it still pulses at severity 0.
        // Example: at 15 % the severity is 0.5, so the peak strength is 0.35 + 0.5 × 0.65 = 0.675.
        if (pct > LOW_HP_THRESHOLD_PCT || pct <= 0) return 0.0f;
        // The phase runs from 0 to 1 over each 900 ms of wall-clock time, so every low-health
        // member pulses in step and peaks 450 ms into each period.
        double phase = (System.currentTimeMillis() % LOW_HP_PULSE_MS) / (double) LOW_HP_PULSE_MS;
        // Cosine wave: 0 → 1 → 0 smoothly over one period
        float wave = (float)((1.0 - Math.cos(phase * 2.0 * Math.PI)) * 0.5);
        // Scale by severity: the lower the HP, the stronger the red
        float severity = 1.0f - (pct / LOW_HP_THRESHOLD_PCT);
        // Blend between subtle (healthy edge) and strong (nearly dead)
        return wave * class_3532.method_15363(0.35f + severity * 0.65f, 0f, 1f);
    }

    // =========================
    // Member entry rendering
    // =========================

    private static void renderMemberEntry(class_332 graphics, class_310 mc,
                                          MemberInfo member, int x, int y,
                                          int entryWidth, boolean isChatOpen,
                                          int memberColor, TeamClass tc,
                                          float currentH, float currentBarH,
                                          float hoverProg) {
        // Heights arrive as floats from the hover animation. The bar is kept at least 1 px, so its
        // background and fill never vanish.
        int currentHeight = Math.round(currentH);
        int currentBarHeight = Math.max(1, Math.round(currentBarH));

        // Swaps in live health from the world entity when one is available, so the bar reacts
        // before the synced party data changes. Everything below uses this resolved copy.
        member = resolveLiveData(mc, member);
        // The PvP look applies when the server's visual setting is active for the party PvP flag,
        // or when this member is in a duel.
        boolean isPvp = ServerSettingsClientState.isPartyPvpVisualActive(PartyClientState.isPvpEnabled())
                || member.inDuel();
        boolean downed = member.isDowned();

        // ---- Damage shake offset ----
        int shakeX = 0, shakeY = 0;
        // This is the state renderName left on the previous frame, since renderName runs later in
        // this method.
        AnimatedHp anim = animatedHpMap.get(member.uuid());
        // Downed members never shake, even while a shake timer is still running.
        if (anim != null && anim.isShaking() && !downed) {
            long elapsed = System.currentTimeMillis() - anim.shakeStart;
            float progress = (float) elapsed / SHAKE_MS;
            float amplitude = 2.0f * (1.0f - progress);
            // The x offset completes one sine period every 60 ms and the y offset runs at 0.73 of
            // that rate. At 15 ms the amplitude is 2 × 0.9 = 1.8, giving shakeX = round(1.8) = 2
            // and shakeY = round(1.8 × cos(0.365π)) = round(0.74) = 1.
            double angle = elapsed * Math.PI / 30.0;
            shakeX = Math.round(amplitude * (float) Math.sin(angle));
            shakeY = Math.round(amplitude * (float) Math.cos(angle * 0.73));
        }

        class_4587 pose = graphics.method_51448();
        // Everything in the entry, border and overlays included, is drawn under this shifted pose,
        // which is popped at the end, so the whole row moves as one.
        pose.method_22903();
        pose.method_46416(shakeX, shakeY, 0);

        // ---- Background: vertical gradient (style background → darker) ----
        int accentColor = member.online()
                ? (isPvp ? PVP_RED : tc.getColor())
                : tc.getDimColor();
        // The background runs from the theme's primary color at the top to that color moved 28 %
        // toward black at the bottom.
        int bgTop = style().backgroundPrimary();
        int bgBot = lerpColor(bgTop, 0xFF000000, GRADIENT_DARKEN);
        fillRoundedGradient(graphics, x, y, entryWidth, currentHeight, bgTop, bgBot);

        // ---- Rounded border (all around) ----
        // Low-HP pulse border intensity: 0 = no pulse, 1 = full red.
        int borderColor = style().borderDefault();
        // The low-HP pulse takes precedence over the downed tint. A downed member always yields a
        // pulse of 0, so the else branch gives them a fixed 55 % blend toward PVP_RED.
        float lowHpPulse = lowHpPulse(member);
        if (lowHpPulse > 0.0f) {
            borderColor = lerpColor(borderColor, PVP_RED, lowHpPulse);
        } else if (downed) {
            borderColor = lerpColor(borderColor, PVP_RED, 0.55f);
        }
        drawRoundedBorder(graphics, x, y, entryWidth, currentHeight, borderColor);

        // ---- Subtle top highlight line ----
        graphics.method_25294(x + 2, y + 1, x + entryWidth - 2, y + 2, BORDER_HIGHLIGHT);

        // ---- Player head ----
        boolean isSelfRow = mc.field_1724 != null && member.uuid().equals(mc.field_1724.method_5667());
        int headSize = isSelfRow ? HEAD_SIZE : HEAD_SIZE_OTHER;
        // Content ends INNER_PAD left of the right slot. For a 109 px self entry at x = 2 the slot
        // starts at 2 + 109 − 21 − 2 = 88, so content ends at 86.
        int slotLeft = slotLeftX(x, entryWidth, isSelfRow);
        int contentRight = slotLeft - INNER_PAD;

        int headX = headX(x);
        int headY = headY(y, currentHeight, headSize);
        // Only the own head is highlighted, matching handleClick, which acts on clicks on the own
        // head alone (cycling the color).
        boolean headHot = isSelfRow && isChatOpen && isInRect(getLocalMouse(mc)[0], getLocalMouse(mc)[1], headX, headY, headSize, headSize);
        // Offline members are never shown as speaking, whatever the voice bridge reports.
        boolean speaking = member.online() && VoiceChatBridge.isSpeaking(member.uuid());
        renderHeadPortrait(graphics, mc, member, headX, headY, headSize, accentColor, headHot);
        // The badge goes over the head after the portrait, ring, crown and skull are drawn.
        if (speaking) {
            drawMicrophoneBadge(graphics, headX, headY, headSize);
        }

        // ---- Left content: name → bar → gap → effects ----
        int nameX = contentLeftX(x, headSize);
        // The column runs from the head's right side to the slot and is never under 8 px; in the
        // 109 px example it is 86 − 23 = 63 px.
        int contentW = Math.max(8, contentRight - nameX);

        // Center the name + bar + effects block vertically inside the entry.
        boolean offlineCompact = !member.online();
        // Centers the content block. A 28 px row with 22 px of content puts the name 3 px down,
        // and offline rows center the 19 px block instead.
        int nameY = y + Math.round((currentH - contentHeight(currentBarH, offlineCompact)) / 2f);

        renderName(graphics, mc, member, nameX, nameY, contentW, isPvp);

        // HP bar — sits below the name
        int hpBarY = nameY + FONT_LINE_H + NAME_BAR_GAP;
        // The bar takes 95 % of the column, truncated: 63 × 0.95 = 59.85 → 59 px.
        int hpBarW = Math.max(8, (int)(contentW * HP_BAR_WIDTH_FACTOR));

        // Live members get the full animated bar, downed members only the empty background, and
        // offline members no bar at all.
        if (member.online() && !downed) {
            renderHealthBar(graphics, mc, member, nameX, hpBarY, hpBarW, isPvp, currentBarHeight, hoverProg);
        } else if (member.online() && downed) {
            graphics.method_25294(nameX, hpBarY, nameX + hpBarW, hpBarY + currentBarHeight, HP_BAR_BG);
        }

        // Effects row — under the bar
        int effectsY = hpBarY + currentBarHeight + BAR_EFFECT_GAP;

        // The offline label takes the place of the effects row.
        if (!member.online()) {
            drawSmallText(graphics, mc, class_2561.method_43471("novateams.hud.offline").getString(), nameX, effectsY, style().textSecondary());
        } else if (member.online() && !downed) {
            // Downed members show no effects; forceDowned also empties their synced list.
            renderEffects(graphics, mc, member, nameX, effectsY, isChatOpen, contentRight);
        }

        // ---- Right control slot ----
        if (isSelfRow) {
            // Toggles are drawn only on the leader's own row, and they react to the cursor only
            // while chat is open.
            if (isLeader(mc)) {
                boolean interactive = isChatOpen;
                int btnY = toggleY(y, currentHeight);
                if (ServerSettingsClientState.isPvpToggleVisible()) {
                    renderPvpSkull(graphics, mc, togglePvpX(x, entryWidth), btnY,
                            TOGGLE_BTN_SIZE, TOGGLE_BTN_SIZE, interactive);
                }
                if (ServerSettingsClientState.isXpSharingEnabled()) {
                    // XP moves into the left slot when the PvP skull is hidden; handleClick makes
                    // the same choice, so clicks land on the button that is drawn.
                    int xpX = ServerSettingsClientState.isPvpToggleVisible()
                            ? toggleXpX(x, entryWidth)
                            : togglePvpX(x, entryWidth);
                    renderXpToggle(graphics, mc, xpX, btnY,
                            TOGGLE_BTN_SIZE, TOGGLE_BTN_SIZE, interactive);
                }
            }
        } else {
            if (member.online() && !downed) {
                // The marker is right-aligned INNER_PAD inside the entry's right edge, on the same
                // top line as the name.
                renderLocator(graphics, mc, member, x + entryWidth - INNER_PAD, nameY);
            }
        }

        // ---- Offline dim overlay ----
        if (!member.online()) {
            // The veil is inset 1 px on each side, so the rounded border stays outside it.
            graphics.method_25294(x + 1, y + 1, x + entryWidth - 1, y + currentHeight - 1, OFFLINE_ENTRY_VEIL);
        }

        // Pops the shake translation pushed near the start.
        pose.method_22909();
    }

    // =========================
    // Hover animation
    // =========================

    /**
     * Advances the hover progress of a member toward 1.0 while hovered and toward 0.0
     * otherwise, scaled by the frame delta (in ticks).
     */
    private static float updateHoverProgress(UUID uuid, boolean isHovered, float frameDeltaTicks) {
        // Each member holds a one-element array, so the value is changed in place without putting
        // it back into the map.
        float[] state = hoverProgress.computeIfAbsent(uuid, k -> new float[]{0.0f});

        // With HOVER_SPEED 0.125, eight ticks of delta take the progress from 0 to 1, and another
        // eight take it back to 0.
        float step = HOVER_SPEED * frameDeltaTicks;
        if (isHovered) {
            state[0] = Math.min(1.0f, state[0] + step);
        } else {
            state[0] = Math.max(0.0f, state[0] - step);
        }
        return state[0];
    }

    /**
     * The entry is created if missing, so later reads through getHoverProgressFor return 0 and not
     * an old value.
     */
    private static float resetHoverProgress(UUID uuid) {
        float[] state = hoverProgress.computeIfAbsent(uuid, k -> new float[]{0.0f});
        state[0] = 0.0f;
        return 0.0f;
    }

    // =========================
    // Live data resolution
    // =========================

    private static MemberInfo resolveLiveData(class_310 mc, MemberInfo member) {
        // For offline members, or without a world, the synced data is used as it is, except that a
        // downed record always passes through forceDowned, which zeroes its health.
        if (!(member.online() && mc.field_1687 != null)) {
            return member.isDowned() ? forceDowned(member) : member;
        }

        // Null when the world has no player with this UUID, in which case the synced data stands.
        class_1657 entity = mc.field_1687.method_18470(member.uuid());
        if (entity == null) return member.isDowned() ? forceDowned(member) : member;

        // Health at or below 0.01 counts as dead along with the two entity checks, so the HUD
        // shows downed as soon as the entity does.
        boolean entityDead = !entity.method_5805() || entity.method_29504() || entity.method_6032() <= 0.01f;
        if (entityDead) return forceDowned(member);

        float liveHp = entity.method_6032();
        float liveMaxHp = entity.method_6063();
        float liveAbsorption = entity.method_6067();
        // The same record is returned when nothing changed, which saves an allocation per frame;
        // Float.compare also treats NaN as equal to NaN, unlike ==.
        if (!member.dead()
                && Float.compare(liveHp, member.health()) == 0
                && Float.compare(liveMaxHp, member.maxHealth()) == 0
                && Float.compare(liveAbsorption, member.absorptionAmount()) == 0) {
            return member;
        }

        // The rebuilt record takes live health, max health and absorption, keeps the synced
        // effects, and clears the dead flag because the entity is alive.
        return new MemberInfo(
                member.uuid(), member.name(),
                liveHp, liveMaxHp, liveAbsorption,
                member.experienceLevel(), member.online(), member.colorIndex(), member.inDuel(), false, member.effects());
    }

    private static MemberInfo forceDowned(MemberInfo member) {
        // Records that are already zeroed are returned unchanged. Others are rebuilt with 0 health
        // and absorption, the dead flag set and no effects, keeping the max health.
        if (member.dead() && member.health() <= 0.01f && member.effects().isEmpty()) return member;
        return new MemberInfo(
                member.uuid(), member.name(),
                0f, member.maxHealth(), 0f,
                member.experienceLevel(), member.online(),
                member.colorIndex(), member.inDuel(), true, List.of());
    }

    // =========================
    // Name rendering with damage flash
    // =========================

    private static int renderName(class_332 graphics, class_310 mc,
                                  MemberInfo member, int x, int y, int nameMaxWidth, boolean isPvp) {
        String fullName = member.name();
        String displayName = truncateName(mc, fullName, nameMaxWidth);
        // Truncation is detected by comparing strings, so the hitbox records whether a hover
        // tooltip is needed.
        boolean truncated = !displayName.equals(fullName);

        int displayW = mc.field_1772.method_1727(displayName);
        // A hitbox is added for every name, offline and downed included, so click-to-copy works on
        // all rows; only truncated names also get a hover tooltip.
        nameHitboxes.add(new NameHitbox(x, y, displayW, FONT_LINE_H, fullName, truncated));

        if (!member.online()) {
            graphics.method_51433(mc.field_1772, displayName, x, y, style().textSecondary(), true);
            return displayW;
        }

        if (member.isDowned()) {
            graphics.method_51433(mc.field_1772, displayName, x, y, 0xFFAA6666, true);
            // A downed member's state is zeroed, and its clock kept current, so that on revival the
            // rising health is eased from 0 and not read as damage.
            AnimatedHp anim = animatedHpMap.computeIfAbsent(member.uuid(), k -> new AnimatedHp(0));
            anim.displayed = 0;
            anim.target = 0;
            anim.trailHp = 0;
            anim.previousHp = 0;
            anim.lastUpdateMs = System.currentTimeMillis();
            return displayW;
        }

        float actualHp = member.health();
        float maxHp = member.maxHealth();

        // Health within 0.5 of the maximum counts as full, so 19.6 of 20 shows a full bar.
        if (actualHp >= maxHp - 0.5f && actualHp > 0) actualHp = maxHp;

        float initHp = actualHp;
        // initHp is an effectively final copy for the lambda. A member seen for the first time
        // starts at its current health, with nothing to animate.
        AnimatedHp anim = animatedHpMap.computeIfAbsent(member.uuid(), k -> new AnimatedHp(initHp));

        // Any drop of more than 0.001 counts as a damage event. Healing never triggers it and is
        // eased in by the smoothing below.
        if (actualHp < anim.previousHp - 0.001f) {
            anim.damageFlashStart = System.currentTimeMillis();
            anim.shakeStart = System.currentTimeMillis();
            anim.lastDamageMs = System.currentTimeMillis();
            anim.trailHp = anim.displayed;   // start trail at previous displayed value
            anim.displayed = actualHp;       // bar jumps instantly to new HP
        }
        // previousHp is updated on every frame; without this, a single hit would be detected again
        // on each following frame.
        anim.previousHp = actualHp;
        anim.target = actualHp;

        long now = System.currentTimeMillis();
        // The time step comes from the wall clock. After a long gap the decay below is close to 0
        // and the value snaps to the target.
        float dtSec = (now - anim.lastUpdateMs) / 1000.0f;
        anim.lastUpdateMs = now;

        // Exponential easing with a 0.1 s time constant. On a 16 ms frame, decay = e^−0.16 ≈ 0.85,
        // so about 15 % of the remaining gap closes, and the rate is the same at any frame rate.
        float decay = (float) Math.exp(-dtSec / 0.1f);
        anim.displayed = anim.target + (anim.displayed - anim.target) * decay;
        // Snapping within 0.05 HP lets the easing actually finish instead of creeping forever.
        if (Math.abs(anim.displayed - anim.target) < 0.05f) anim.displayed = anim.target;

        // Trail: hold step for TRAIL_HOLD_MS after last damage, then smoothly shrink
        // toward displayed (trail must always be >= displayed).
        if (anim.lastDamageMs > 0 && (now - anim.lastDamageMs) > TRAIL_HOLD_MS) {
            // The trail eases twice as slowly (0.2 s), and only once 400 ms have passed since the
            // latest hit; each new hit resets lastDamageMs and restarts the hold.
            float trailDecay = (float) Math.exp(-dtSec / 0.2f);
            anim.trailHp = anim.displayed + (anim.trailHp - anim.displayed) * trailDecay;
        }
        if (Math.abs(anim.trailHp - anim.displayed) < 0.05f) anim.trailHp = anim.displayed;
        if (anim.trailHp < anim.displayed) anim.trailHp = anim.displayed; // clamp invariant

        int nameColor;
        // The name and the bar flash together for 200 ms, starting at DAMAGE_FLASH_COLOR and
        // blending back to the base name color as the intensity falls.
        if (anim.isDamageFlashing()) {
            float intensity = anim.flashIntensity();
            int baseColor = isPvp ? PVP_RED : NAME_ALIVE_COLOR;
            nameColor = lerpColor(baseColor, DAMAGE_FLASH_COLOR, intensity);
        } else {
            nameColor = isPvp ? PVP_RED : NAME_ALIVE_COLOR;
        }
        graphics.method_51433(mc.field_1772, displayName, x, y, nameColor, true);
        return displayW;
    }

    // =========================
    // Voice chat indicator
    // =========================

    private static void drawMicrophoneBadge(class_332 graphics, int headX, int headY, int headSize) {
        // Without the voice chat mod loaded, no badge is drawn even if isSpeaking reports true.
        if (!VoiceChatClientEvents.isVoiceChatLoaded()) return;

        // The badge is half the head size and at least 7 px (16 → 8, 15 → 7), centered on the
        // face.
        int mic = Math.max(7, headSize / 2);
        int mx = headX + (headSize - mic) / 2;
        int my = headY + (headSize - mic) / 2;
        RenderSystem.enableBlend();
        graphics.method_25293(VoiceChatClientEvents.MICROPHONE_TEXTURE, mx, my, mic, mic, 0.0f, 0.0f, 16, 16, 16, 16);
        RenderSystem.disableBlend();
    }

    // =========================
    // Health bar (with damage flash)
    // =========================

    private static void renderHealthBar(class_332 graphics, class_310 mc,
                                        MemberInfo member, int x, int y,
                                        int barWidth, boolean isPvp, int barHeightPx, float hoverProg) {
        // Reads the state renderName updated earlier in the same frame, since renderMemberEntry
        // calls renderName before this method.
        AnimatedHp anim = animatedHpMap.get(member.uuid());

        float maxHp = member.maxHealth();
        float hpRatio;
        float trailRatio = 0f;
        // Without animation state, or with zero max health, the bar is drawn full and no trail
        // shows.
        if (anim != null && maxHp > 0) {
            hpRatio = class_3532.method_15363(anim.displayed / maxHp, 0f, 1f);
            trailRatio = class_3532.method_15363(anim.trailHp / maxHp, 0f, 1f);
            // Minimum 1px filled if there's any HP left
            if (anim.displayed > 0 && (hpRatio * barWidth) < 1f) {
                // With a 59 px bar, any ratio under 1/59 ≈ 0.017 is raised to exactly 1 px.
                hpRatio = 1f / barWidth;
            }
            // Critical HP: cap the fill at 2px for HP <= 5%.
            if (hpRatio > 0f && hpRatio <= 0.05f) {
                int maxCritW = 2;
                float maxCritRatio = (float) maxCritW / barWidth;
                // Example on 59 px: 4 % would fill 2.36 px, but the cap of 2/59 ≈ 0.034 holds it
                // at 2 px. A 1 px ratio is below the cap and stays as it is.
                if (hpRatio > maxCritRatio) hpRatio = maxCritRatio;
            }
        } else {
            hpRatio = 1f;
        }

        // Background
        graphics.method_25294(x, y, x + barWidth, y + barHeightPx, HP_BAR_BG);

        // Damage trail — light layer behind the main fill showing where HP recently was
        if (trailRatio > hpRatio) {
            // The trail is drawn before the fill, so the fill covers its left part and only the
            // recently lost section stays visible.
            int trailW = Math.max(1, (int)(barWidth * trailRatio));
            graphics.method_25294(x, y, x + trailW, y + barHeightPx, HP_BAR_TRAIL);
        }

        // Base bar color from the local/nearby player state + synced party effects.
        int targetColor = resolveBarColor(mc, member);

        // Color changes step toward the target over several frames instead of jumping.
        int barColor = smoothBarColor(member.uuid(), targetColor);

        // Flash is damage-only. Healing does not change the color to white.
        if (anim != null && anim.isDamageFlashing()) {
            barColor = lerpColor(barColor, DAMAGE_FLASH_COLOR, anim.flashIntensity());
        }

        int filledW = (int)(barWidth * hpRatio);
        // Makes sure a living member never shows an empty bar because of truncation.
        if (anim != null && anim.displayed > 0.001f && filledW < 1) filledW = 1;
        if (filledW > 0) {
            // Vertical gradient: top lighter → bottom darker
            int topColor = barColor;
            int botColor = lerpColor(barColor, 0xFF000000, 0.25f);
            // Two bands give the top-to-bottom shading. With a 7 px bar the top band is 3 px and
            // the bottom 4 px; with the 2 px collapsed bar each band is 1 px.
            int halfH = barHeightPx / 2;
            graphics.method_25294(x, y, x + filledW, y + Math.max(1, halfH), topColor);
            graphics.method_25294(x, y + halfH, x + filledW, y + barHeightPx, botColor);
        }

        // Absorption overlay
        int halfH = barHeightPx / 2;
        float absorption = member.absorptionAmount();
        // Absorption is drawn from the left over the health fill, measured against max health and
        // capped at the full width. For example, 4 absorption on a 20 max covers 20 % of the bar.
        if (absorption > 0 && maxHp > 0) {
            float absRatio = class_3532.method_15363(absorption / maxHp, 0f, 1f);
            int absBarW = Math.min(Math.max(1, (int)(barWidth * absRatio)), barWidth);
            int absColor = HP_BAR_ABSORB;
            if (anim != null && anim.isDamageFlashing()) {
                absColor = lerpColor(absColor, DAMAGE_FLASH_COLOR, anim.flashIntensity() * 0.5f);
            }
            // Single-color gradient for absorption
            int absBot = lerpColor(absColor, 0xFF000000, 0.25f);
            graphics.method_25294(x, y, x + absBarW, y + Math.max(1, halfH), absColor);
            graphics.method_25294(x, y + halfH, x + absBarW, y + barHeightPx, absBot);
            // filledW widens to the absorption width, so the gloss line also covers the absorption
            // layer.
            filledW = Math.max(filledW, absBarW);
        }

        // Gloss highlight (top row only)
        if (barHeightPx >= 3 && filledW > 0) {
            // The gloss is skipped on bars under 3 px, where one row would take up most of the
            // bar.
            graphics.method_25294(x, y, x + filledW, y + 1, HP_BAR_GLOSS);
        }

        // Segmented notches (every 10%)
        if (barHeightPx >= 5) {
            // Nine notches at whole tenths of the width, truncated. For a 59 px bar they fall at
            // offsets 5, 11, 17, 23, 29, 35, 41, 47 and 53.
            for (int i = 1; i < HP_SEGMENTS; i++) {
                int nx = x + (barWidth * i / HP_SEGMENTS);
                if (nx > x && nx < x + barWidth) {
                    graphics.method_25294(nx, y, nx + 1, y + barHeightPx, HP_BAR_NOTCH);
                }
            }
        }

        // Heartbeat pulse — two quick beats then rest, like a real heartbeat
        if (hpRatio > 0f && hpRatio < 0.2f) {
            // Below 20 % fill, the beat follows a 1200 ms cycle. It rises to 1 over 0–96 ms, falls
            // over 96–216 ms, rises to 0.5 over 216–312 ms, falls again by 456 ms, then rests.
            // With no animation state hpRatio is 1, so there is no heartbeat.
            float t = (System.currentTimeMillis() % 1200L) / 1200.0f;
            float beat;
            if (t < 0.08f) {
                // First beat: ramp up
                float p = t / 0.08f;
                beat = p * p;            // smooth ramp up
            } else if (t < 0.18f) {
                // First beat: quick snap down
                float p = (t - 0.08f) / 0.10f;
                beat = 1f - p * p;       // fast decay
            } else if (t < 0.26f) {
                // Second beat (smaller)
                float p = (t - 0.18f) / 0.08f;
                beat = p * p * 0.5f;
            } else if (t < 0.38f) {
                // Second beat: quick decay
                float p = (t - 0.26f) / 0.12f;
                beat = 0.5f * (1f - p * p);
            } else {
                beat = 0f;               // rest
            }
            // The alpha peaks at 180 on the first beat and 90 on the second, and values of 2 or
            // less are skipped. The four rectangles frame the bar 1 px outside it.
            int borderAlpha = (int)(beat * 180);
            if (borderAlpha > 2) {
                int borderColor = (borderAlpha << 24) | 0xAA0000;
                graphics.method_25294(x - 1, y - 1, x + barWidth + 1, y, borderColor);
                graphics.method_25294(x - 1, y + barHeightPx, x + barWidth + 1, y + barHeightPx + 1, borderColor);
                graphics.method_25294(x - 1, y, x, y + barHeightPx, borderColor);
                graphics.method_25294(x + barWidth, y, x + barWidth + 1, y + barHeightPx, borderColor);
            }
        }

        // HP text (hover only) — fades in near the end of the expansion
        if (barHeightPx >= 5 && hoverProg > 0.05f) {
            // The text begins to fade in once the eased progress passes 0.3 and is opaque at 1:
            // progress 0.65 gives (0.65 − 0.3) / 0.7 = 0.5, which is alpha 127.
            float textFade = class_3532.method_15363((hoverProg - 0.3f) / 0.7f, 0f, 1f);
            int textAlpha = (int)(textFade * 255);
            int textColor = (textAlpha << 24) | 0xFFFFFF;
            // Shows the animated value, so the number counts up smoothly while healing.
            float currentHp = anim != null ? anim.displayed : member.health();
            int curI = Math.round(currentHp);
            int maxI = Math.round(maxHp);
            String hpText;
            // For example, 14 health of 20 with 4 absorption reads "14 / 20 (+4)".
            if (absorption > 0) {
                hpText = curI + " / " + maxI + " (+" + Math.round(absorption) + ")";
            } else {
                hpText = curI + " / " + maxI;
            }

            float textScale = 1.0f;
            int naturalW = mc.field_1772.method_1727(hpText);
            // The text shrinks to fit the bar width minus 4 px, then to fit the bar height minus 1
            // px, never below 0.4 either time. The height step replaces the width scale only when
            // the text is still too tall; on a 7 px bar it gives 6/9 ≈ 0.67.
            if (naturalW > barWidth - 4) {
                textScale = (float)(barWidth - 4) / naturalW;
                textScale = Math.max(textScale, 0.4f);
            }
            float textH = FONT_LINE_H * textScale;
            if (textH > barHeightPx - 1) {
                textScale = (float)(barHeightPx - 1) / FONT_LINE_H;
                textScale = Math.max(textScale, 0.4f);
            }

            float scaledW = mc.field_1772.method_1727(hpText) * textScale;
            float scaledH = FONT_LINE_H * textScale;
            float tx = x + (barWidth - scaledW) / 2.0f;
            float ty = y + (barHeightPx - scaledH) / 2.0f;

            class_4587 pose = graphics.method_51448();
            pose.method_22903();
            // Drawing at the origin of a translated and scaled pose keeps the computed top-left
            // corner in place whatever the scale.
            pose.method_46416(tx, ty, 0);
            pose.method_22905(textScale, textScale, 1.0f);
            graphics.method_51433(mc.field_1772, hpText, 0, 0, textColor, true);
            pose.method_22909();
        }
    }

    private static int resolveBarColor(class_310 mc, MemberInfo member) {
        // For the own player the entity's current effects are read directly: wither takes
        // precedence over poison, and poison over frozen.
        if (mc.field_1724 != null && member.uuid().equals(mc.field_1724.method_5667())) {
            if (mc.field_1724.method_6059(class_1294.field_5920)) return HP_BAR_WITHER;
            if (mc.field_1724.method_6059(class_1294.field_5899)) return HP_BAR_POISON;
            if (mc.field_1724.method_32314()) return HP_BAR_FROZEN;
            return HP_BAR_DEFAULT;
        }

        // For teammates the synced effects decide first. Only when they give the default color is
        // the world entity with that UUID checked, and there frozen is tested before wither and
        // poison.
        int syncedColor = barColorFromEffects(member.effects());
        if (syncedColor != HP_BAR_DEFAULT) return syncedColor;

        class_1657 remoteEntity = mc.field_1687 != null ? mc.field_1687.method_18470(member.uuid()) : null;
        if (remoteEntity != null) {
            if (remoteEntity.method_32314()) return HP_BAR_FROZEN;
            if (remoteEntity.method_6059(class_1294.field_5920)) return HP_BAR_WITHER;
            if (remoteEntity.method_6059(class_1294.field_5899)) return HP_BAR_POISON;
        }
        return HP_BAR_DEFAULT;
    }

    /**
     * The first matching instance in iteration order decides, so when both effects are present the
     * result follows the collection's order.
     */
    private static int barColorFromEffects(Collection<class_1293> effects) {
        for (class_1293 inst : effects) {
            if (inst.method_5579().equals(class_1294.field_5920)) return HP_BAR_WITHER;
            if (inst.method_5579().equals(class_1294.field_5899)) return HP_BAR_POISON;
        }
        return HP_BAR_DEFAULT;
    }

    /**
     * Only RGB is animated and the result is always fully opaque. The first time a member is seen,
     * the state is set to the target at once.
     */
    private static int smoothBarColor(UUID uuid, int targetColor) {
        int tR = (targetColor >> 16) & 0xFF;
        int tG = (targetColor >> 8) & 0xFF;
        int tB = targetColor & 0xFF;

        int[] state = barColorState.get(uuid);
        if (state == null) {
            state = new int[]{tR, tG, tB};
            barColorState.put(uuid, state);
            return targetColor; // Instantly initialize on first render
        }

        // Transition rate: 15 units per frame per RGB channel
        float lerpSpeed = 15.0f;
        // Each channel moves at most 15 per frame, so a channel going from 238 to 0 takes 16
        // frames; the speed is counted in frames, not time.
        state[0] += class_3532.method_15340(tR - state[0], (int) -lerpSpeed, (int) lerpSpeed);
        state[1] += class_3532.method_15340(tG - state[1], (int) -lerpSpeed, (int) lerpSpeed);
        state[2] += class_3532.method_15340(tB - state[2], (int) -lerpSpeed, (int) lerpSpeed);

        return 0xFF000000 | (state[0] << 16) | (state[1] << 8) | state[2];
    }

    // =========================
    // Rounded background + border
    // =========================

    /** Draws a rounded-rect fill with a vertical 2-color gradient. */
    private static void fillRoundedGradient(class_332 g, int x, int y, int w, int h,
                                             int topColor, int botColor) {
        // Boxes under 6 px in either direction skip the rounding and use a plain gradient.
        if (w < 6 || h < 6) {
            g.method_25296(x, y, x + w, y + h, topColor, botColor);
            return;
        }
        // Each row's color is its fraction of the height. For h = 28 (span 27), row 1 uses 1/27,
        // the middle block runs from 2/27 to 25/27, and row 26 uses 26/27, so the cut corners
        // continue the same gradient.
        float span = h - 1;
        g.method_25294(x + 2,         y,     x + w - 2,         y + 1,     topColor);
        g.method_25294(x + 1,         y + 1, x + w - 1,         y + 2,     lerpColor(topColor, botColor, 1f / span));
        g.method_25296(x,             y + 2, x + w,             y + h - 2, lerpColor(topColor, botColor, 2f / span),
                                                                            lerpColor(topColor, botColor, (h - 3f) / span));
        g.method_25294(x + 1,         y + h - 2, x + w - 1,     y + h - 1, lerpColor(topColor, botColor, (h - 2f) / span));
        g.method_25294(x + 2,         y + h - 1, x + w - 2,     y + h,     botColor);
    }

    /** 1px border with simplified rounded corners. */
    private static void drawRoundedBorder(class_332 g, int x, int y, int w, int h, int color) {
        // Boxes too small for the stepped corners fall back to method_49601 with the full
        // rectangle.
        if (w < 6 || h < 6) {
            g.method_49601(x, y, w, h, color);
            return;
        }
        // Top & bottom (inset by 2)
        g.method_25294(x + 2,         y,         x + w - 2,         y + 1, color);
        g.method_25294(x + 2,         y + h - 1, x + w - 2,         y + h, color);
        // Left & right (middle section)
        g.method_25294(x,             y + 2,     x + 1,             y + h - 2, color);
        g.method_25294(x + w - 1,     y + 2,     x + w,             y + h - 2, color);
        // Corners — single diagonal pixels for rounding
        g.method_25294(x + 1,         y + 1,     x + 2,             y + 2,     color);
        g.method_25294(x + w - 2,     y + 1,     x + w - 1,         y + 2,     color);
        g.method_25294(x + 1,         y + h - 2, x + 2,             y + h - 1, color);
        g.method_25294(x + w - 2,     y + h - 2, x + w - 1,         y + h - 1, color);
    }

    /** Linear interpolation between two ARGB colors. */
    private static int lerpColor(int colorA, int colorB, float t) {
        // Channels are unpacked separately, so alpha blends as well. Results are truncated:
        // halfway from 255 to 0 gives 127.
        int aA = (colorA >> 24) & 0xFF;
        int rA = (colorA >> 16) & 0xFF;
        int gA = (colorA >> 8) & 0xFF;
        int bA = colorA & 0xFF;

        int aB = (colorB >> 24) & 0xFF;
        int rB = (colorB >> 16) & 0xFF;
        int gB = (colorB >> 8) & 0xFF;
        int bB = colorB & 0xFF;

        int a = (int)(aA + (aB - aA) * t);
        int r = (int)(rA + (rB - rA) * t);
        int g = (int)(gA + (gB - gA) * t);
        int b = (int)(bA + (bB - bA) * t);

        // An alpha above 127 shifted into the top byte makes the int negative, which is the normal
        // packing for ARGB.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales a pushed pose to 0.7 after translating, so x and y stay in unscaled units while the
     * text takes 70 % of its usual size.
     */
    private static void drawSmallText(class_332 graphics, class_310 mc, String text, int x, int y, int color) {
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(0.7f, 0.7f, 1.0f);
        graphics.method_51433(mc.field_1772, text, 0, 0, color, false);
        pose.method_22909();
    }

    private static void renderEffects(class_332 graphics, class_310 mc,
                                      MemberInfo member, int x, int y,
                                      boolean isChatOpen, int maxRightX) {
        Collection<class_1293> activeEffects = resolveEffects(mc, member);
        // With no effects the cached tooltip list is reset as well.
        if (activeEffects.isEmpty()) {
            lastEffectsList = List.of();
            return;
        }

        // Sort by priority
        List<class_1293> sorted = new ArrayList<>();
        // Priority effects come first, in list order and one instance each; the second loop then
        // appends the rest in their original order.
        for (class_6880<class_1291> priorityEffect : EFFECT_PRIORITY) {
            for (class_1293 inst : activeEffects) {
                if (inst.method_5579().equals(priorityEffect)) {
                    sorted.add(inst);
                    break;
                }
            }
        }
        for (class_1293 inst : activeEffects) {
            // contains uses the instances' equals, so an effect already placed by the priority
            // pass is not added twice.
            if (!sorted.contains(inst)) sorted.add(inst);
        }

        // Draw 8x8 effect icon sprites, compressing the spacing when they don't fit
        int count = sorted.size();
        // Icons normally sit 9 px apart. When that does not fit, the spacing shrinks to fill the
        // available width, but never below 3 px, so many icons can extend past maxRightX. Example:
        // 10 effects in 60 px need 9 × 9 + 8 = 89 px, so the spacing becomes (60 − 8) / 9 = 5.
        int availableW = maxRightX - x;
        int iconSpacing;
        if (count <= 1) {
            iconSpacing = EFFECT_STANDARD_GAP;
        } else {
            int neededW = (count - 1) * EFFECT_STANDARD_GAP + EFFECT_SIZE;
            if (neededW <= availableW) {
                iconSpacing = EFFECT_STANDARD_GAP;
            } else {
                iconSpacing = Math.max(3, (availableW - EFFECT_SIZE) / (count - 1));
            }
        }
        int totalW = (count - 1) * iconSpacing + EFFECT_SIZE;

        lastEffectsX = x;
        lastEffectsY = y;
        lastEffectsW = totalW;
        lastEffectsH = EFFECTS_ROW_H;
        lastEffectsList = sorted;

        int dx = 0;
        for (class_1293 effect : sorted) {
            class_2960 effectSprite = getEffectSprite(effect);
            // An effect with no sprite still takes up its slot, because dx advances either way.
            if (effectSprite != null) {
                RenderSystem.enableBlend();
                graphics.method_25293(effectSprite, x + dx, y, EFFECT_SIZE, EFFECT_SIZE, 0.0f, 0.0f, 18, 18, 18, 18);
                RenderSystem.disableBlend();
            }
            dx += iconSpacing;
        }

        // Tooltip on hover — only when chat is open
        if (isChatOpen && !sorted.isEmpty()) {
            double[] lm = getLocalMouse(mc);
            // Hover is tested against the drawn row width, and the tooltip lists every effect even
            // when the icons overlap.
            if (lm[0] >= x && lm[0] <= x + totalW
                    && lm[1] >= y && lm[1] <= y + EFFECTS_ROW_H) {
                renderEffectTooltip(graphics, mc, sorted, x, y);
            }
        }
    }

    private static Collection<class_1293> resolveEffects(class_310 mc, MemberInfo member) {
        // For the own player the live entity's effects are used. For teammates the synced effects
        // are used when present, then the world entity's, and otherwise the empty synced list.
        if (mc.field_1724 != null && member.uuid().equals(mc.field_1724.method_5667())) {
            return mc.field_1724.method_6026();
        }
        if (!member.effects().isEmpty()) return member.effects();
        class_1657 entity = mc.field_1687 != null ? mc.field_1687.method_18470(member.uuid()) : null;
        if (entity != null) return entity.method_6026();
        return member.effects();
    }

    private static void renderEffectTooltip(class_332 graphics, class_310 mc,
                                             List<class_1293> effects, int areaX, int areaY) {
        List<String> lines = new ArrayList<>();
        for (class_1293 inst : effects) {
            String name = inst.method_5579().comp_349().method_5567();
            String translated = class_2561.method_43471(name).getString();
            // The duration value is divided by 20 before being split into minutes and seconds:
            // 1250 gives 62 s, shown as "1:02".
            int secs = inst.method_5584() / 20;
            int mins = secs / 60;
            int remSecs = secs % 60;
            // When method_48559 is true, ∞ replaces the time.
            String duration = inst.method_48559()
                    ? "∞"
                    : String.format("%d:%02d", mins, remSecs);
            int amp = inst.method_5578();
            // Amplifier 0 shows no numeral and amplifier 1 shows "II"; past level V, toRoman falls
            // back to plain digits.
            String ampStr = amp > 0 ? " " + toRoman(amp + 1) : "";
            lines.add(translated + ampStr + "  " + duration);
        }

        int tooltipW = 0;
        for (String line : lines) {
            tooltipW = Math.max(tooltipW, mc.field_1772.method_1727(line));
        }
        tooltipW += 8;
        // Each line takes the font height plus 1 px, with 4 px extra for padding.
        int tooltipH = lines.size() * (FONT_LINE_H + 1) + 4;

        int tx = areaX;
        // Left-aligned with the effect row and placed 4 px below it.
        int ty = areaY + EFFECTS_ROW_H + 4;

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // The depth offset of 200 lifts the tooltip over the HUD elements drawn before it.
        pose.method_46416(0, 0, 200);

        graphics.method_25294(tx - 2, ty - 2, tx + tooltipW + 2, ty + tooltipH + 2, 0xE0101010);
        graphics.method_49601(tx - 2, ty - 2, tooltipW + 4, tooltipH + 4, 0xFF555555);

        int lineY = ty;
        for (String line : lines) {
            graphics.method_51433(mc.field_1772, line, tx + 2, lineY + 2, 0xFFDDDDDD, false);
            lineY += FONT_LINE_H + 1;
        }

        pose.method_22909();
    }

    // =========================
    // Tooltip rendering
    // =========================

    private static void renderNameTooltips(class_332 graphics, class_310 mc,
                                           double mouseX, double mouseY) {
        for (NameHitbox hb : nameHitboxes) {
            // Only truncated names get a tooltip, and the first matching box wins.
            if (hb.truncated && isInRect(mouseX, mouseY, hb.x, hb.y, hb.w, hb.h)) {
                renderNameTooltip(graphics, mc, hb.fullName, hb.x, hb.y);
                break;
            }
        }
    }

    private static void renderDimensionTooltips(class_332 graphics, class_310 mc,
                                                double mouseX, double mouseY) {
        for (DimensionHitbox hb : dimensionHitboxes) {
            if (isInRect(mouseX, mouseY, hb.x, hb.y, hb.w, hb.h)) {
                // The tooltip fills the dimension_tooltip key with the player name and the
                // localized dimension name.
                String dimName = getLocalizedDimensionName(hb.dimension);
                class_2561 tooltip = class_2561.method_43469(
                        "novateams.hud.dimension_tooltip", hb.playerName, dimName);
                renderDimensionTooltip(graphics, mc, tooltip, hb.x, hb.y);
                break;
            }
        }
    }

    /**
     * Resolve a localized, human-friendly dimension name. The vanilla dimensions use the mod's
     * own translation keys, other dimensions their {@code dimension.<namespace>.<path>} key, with a
     * title-cased path as the fallback. Returns "?" for a null dimension.
     */
    private static String getLocalizedDimensionName(class_2960 dim) {
        if (dim == null) return "?";

        // Vanilla dimensions have dedicated mod translations.
        if ("minecraft".equals(dim.method_12836())) {
            // Only the three vanilla paths map to mod keys; any other minecraft id falls through
            // to the generic lookup below.
            String vanillaKey = switch (dim.method_12832()) {
                case "overworld" -> "novateams.dimension.overworld";
                case "the_nether" -> "novateams.dimension.the_nether";
                case "the_end" -> "novateams.dimension.the_end";
                default -> null;
            };
            if (vanillaKey != null) return class_2561.method_43471(vanillaKey).getString();
        }

        String key = class_156.method_646("dimension", dim);
        String translated = class_2561.method_43471(key).getString();
        // An untranslated key comes back unchanged from the lookup, which is how a missing
        // translation is detected here.
        if (!translated.equals(key)) return translated;

        // Dimension without a translation: prettify the path so we never show the raw id.
        String readable = titleCasePath(dim.method_12832());
        // A path that yields no words, such as "__", falls back to the full id string.
        return readable.isEmpty() ? dim.toString() : readable;
    }

    private static String titleCasePath(String path) {
        if (path == null || path.isEmpty()) return "";
        // Underscores become word breaks and the empty pieces from repeated ones are skipped, so
        // "deep__dark" becomes "Deep Dark". The rest of each word is lowercased, so "NEW_area"
        // becomes "New Area".
        String[] words = path.replace('_', ' ').split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) sb.append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * Tooltip for dimension info. Kept compact (scale 0.75) and word-wrapped to
     * {@link #DIMENSION_TOOLTIP_MAX_WIDTH} pixels.
     */
    private static void renderDimensionTooltip(class_332 graphics, class_310 mc,
                                              class_2561 text, int areaX, int areaY) {
        // Draw the whole tooltip at DIMENSION_TOOLTIP_TEXT_SCALE. Build the line list + measure widths in
        // UNSCALED pixels (so wordwrap matches how the font measures string lengths), then multiply by the
        // scale when drawing.
        class_4587 pose = graphics.method_51448();
        float scale = DIMENSION_TOOLTIP_TEXT_SCALE;
        // The width limit is converted to unscaled units: 96 / 0.75 = 128, so wrapping can measure
        // raw font widths.
        int maxUnscaledW = Math.max(8, (int) (DIMENSION_TOOLTIP_MAX_WIDTH / scale));
        List<String> lines = wrapTextToWidth(mc, text.getString(), maxUnscaledW);
        // Each line takes the scaled font height plus 1 px: (int)(9 × 0.75) = 6, so lines are 7 px
        // apart.
        int lineH = Math.max(1, (int) (FONT_LINE_H * scale)) + 1;
        int maxLineW = 0;
        for (String line : lines) {
            maxLineW = Math.max(maxLineW, (int) (mc.field_1772.method_1727(line) * scale));
        }
        int padH = 4;
        int padV = 4;
        int tooltipW = maxLineW + padH;
        // For example, two lines give 2 × 7 + 4 − 1 = 17 px.
        int tooltipH = lines.size() * lineH + padV - 1;

        int tx = areaX;
        // Placed below the icon: its 10 px height plus 2 px.
        int ty = areaY + LOCATOR_ICON_SIZE + 2;

        pose.method_22903();
        pose.method_46416(0, 0, 200);
        graphics.method_25294(tx - 2, ty - 2, tx + tooltipW + 2, ty + tooltipH + 2, 0xE0101010);
        graphics.method_49601(tx - 2, ty - 2, tooltipW + 4, tooltipH + 4, 0xFF555555);
        int lineY = ty + 2;
        for (String line : lines) {
            // Each line pushes its own pose, so the scale applies to the text and not to the box
            // or the line spacing.
            pose.method_22903();
            pose.method_46416(tx + 2, lineY, 0);
            pose.method_22905(scale, scale, 1.0f);
            graphics.method_51433(mc.field_1772, line, 0, 0, 0xFFDDDDDD, false);
            pose.method_22909();
            lineY += lineH;
        }
        pose.method_22909();
    }

    /**
     * Word-wrap {@code text} so no rendered line exceeds {@code maxWidth} pixels. Falls back to
     * character splitting for individual words that exceed the limit on their own.
     */
    private static List<String> wrapTextToWidth(class_310 mc, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Empty text still yields one empty line, so the tooltip keeps a row.
        if (text.isEmpty()) {
            lines.add("");
            return lines;
        }
        StringBuilder current = new StringBuilder();
        // Splitting on single spaces leaves empty pieces for runs of spaces; those are skipped, so
        // extra spaces collapse.
        for (String word : text.split(" ")) {
            if (word.isEmpty()) continue;
            // An over-long word first flushes the current line, then is cut into the longest
            // prefixes that fit. Each prefix has at least one character even when that character
            // alone is too wide, which keeps the loop finite.
            while (mc.field_1772.method_1727(word) > maxWidth) {
                if (!current.isEmpty()) {
                    lines.add(current.toString());
                    current = new StringBuilder();
                }
                int breakAt = 1;
                for (int i = 2; i <= word.length(); i++) {
                    if (mc.field_1772.method_1727(word.substring(0, i)) <= maxWidth) breakAt = i;
                    else break;
                }
                lines.add(word.substring(0, breakAt));
                word = word.substring(breakAt);
            }
            // Whatever remains after the cuts fits, and it is placed like a normal word.
            if (word.isEmpty()) continue;
            if (current.isEmpty()) {
                current.append(word);
                continue;
            }
            // Greedy fill: the word joins the current line if the joined text fits, and otherwise
            // starts a new line.
            String candidate = current + " " + word;
            if (mc.field_1772.method_1727(candidate) <= maxWidth) {
                current = new StringBuilder(candidate);
            } else {
                lines.add(current.toString());
                current = new StringBuilder(word);
            }
        }
        if (!current.isEmpty()) {
            lines.add(current.toString());
        }
        return lines;
    }

    private static void renderNameTooltip(class_332 graphics, class_310 mc,
                                          String fullName, int areaX, int areaY) {
        // The box is the full name's width plus 8 and sits just below the name row.
        int tooltipW = mc.field_1772.method_1727(fullName) + 8;
        int tooltipH = FONT_LINE_H + 4;

        int tx = areaX;
        int ty = areaY + FONT_LINE_H + 2;

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(0, 0, 200);

        graphics.method_25294(tx - 2, ty - 2, tx + tooltipW + 2, ty + tooltipH + 2, 0xE0101010);
        graphics.method_49601(tx - 2, ty - 2, tooltipW + 4, tooltipH + 4, 0xFF555555);
        graphics.method_51433(mc.field_1772, fullName, tx + 2, ty + 2, 0xFFDDDDDD, false);

        pose.method_22909();
    }

    // =========================
    // Utility
    // =========================

    private static String toRoman(int num) {
        // Only values 1 to 5 have numerals; anything else is shown as plain digits.
        return switch (num) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(num);
        };
    }

    /**
     * When method_40230 gives nothing, the result is null; renderEffects skips drawing such an
     * effect but keeps its slot.
     */
    private static class_2960 getEffectSprite(class_1293 effect) {
        // Icon path under the effect's own namespace: textures/mob_effect/<path>.png
        return effect.method_5579().method_40230()
                .map(key -> class_2960.method_60655(
                        key.method_29177().method_12836(),
                        "textures/mob_effect/" + key.method_29177().method_12832() + ".png"))
                .orElse(null);
    }

    private static void renderLocator(class_332 graphics, class_310 mc,
                                      MemberInfo member, int rightX, int y) {
        // Members in another dimension show that dimension's icon instead of a distance.
        if (PartyClientState.isInOtherDimension(member.uuid())) {
            class_2960 dim = PartyClientState.getDimension(member.uuid());
            renderDimensionIcon(graphics, mc, dim, member.name(), rightX, y);
            return;
        }

        MemberPosition pos = PartyClientState.getPosition(member.uuid());
        // Without a synced position no marker is drawn.
        if (pos == null) return;

        double dx = pos.x() - mc.field_1724.method_23317();
        double dy = pos.y() - mc.field_1724.method_23318();
        double dz = pos.z() - mc.field_1724.method_23321();
        int distance = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
        if (distance < LOCATOR_MIN_DISTANCE) return;

        drawSmallTextRight(graphics, mc, formatDistance(distance), rightX, y, style().textSecondary());
    }

    private static void renderDimensionIcon(class_332 graphics, class_310 mc,
                                            class_2960 dim,
                                            String playerName, int rightX, int y) {
        class_1799 stack = resolveDimensionIconStack(dim);
        // The hitbox uses the same bounds as the drawn icon, so the tooltip shows exactly over it.
        int[] bounds = locatorIconBounds(rightX, y);
        renderLocatorItemIcon(graphics, stack, rightX, y);
        dimensionHitboxes.add(new DimensionHitbox(
                bounds[0], bounds[1], bounds[2], bounds[3], playerName, dim));
    }

    private static class_1799 resolveDimensionIconStack(class_2960 dim) {
        if (dim == null) return new class_1799(SHULKER_ICONS[0]);
        String path = dim.method_12832();
        if ("overworld".equals(path)) return new class_1799(class_1802.field_8270);
        if ("the_nether".equals(path)) return new class_1799(class_1802.field_8328);
        if ("the_end".equals(path)) return new class_1799(class_1802.field_20399);
        // Other dimensions get a SHULKER_ICONS entry chosen by the id string's hash modulo 17.
        // floorMod keeps a negative hash in range, and the same id always gets the same icon.
        int idx = Math.floorMod(dim.toString().hashCode(), SHULKER_ICONS.length);
        return new class_1799(SHULKER_ICONS[idx]);
    }

    private static int[] locatorIconBounds(int rightX, int y) {
        // A right-aligned 10 px square that ends 2 px left of rightX, with its top on the name
        // row.
        int iconX = rightX - LOCATOR_ICON_SIZE - LOCATOR_ICON_EXTRA_INSET;
        return new int[]{iconX, y, LOCATOR_ICON_SIZE, LOCATOR_ICON_SIZE};
    }

    private static void renderLocatorItemIcon(class_332 graphics, class_1799 stack, int rightX, int y) {
        int[] bounds = locatorIconBounds(rightX, y);
        // A 16 px item is scaled by 10/16 = 0.625 to fit the square and drawn at depth 200.
        float scale = LOCATOR_ICON_SIZE / 16.0f;
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(bounds[0], bounds[1], 200.0f);
        pose.method_22905(scale, scale, 1.0f);
        graphics.method_51427(stack, 0, 0);
        pose.method_22909();
    }

    private static String formatDistance(int meters) {
        // Examples: 999 → "999m", 1250 → "1.2k", 2000 → "2k" (a tenths digit of 0 is dropped),
        // 150000 → "150k" (no decimal from 100 up), 2500000 → "2.5M".
        if (meters < 1000) return meters + "m";
        if (meters < 1_000_000) {
            int whole = meters / 1000;
            int tenths = (meters % 1000) / 100;
            if (tenths == 0 || whole >= 100) return whole + "k";
            return whole + "." + tenths + "k";
        }
        int whole = meters / 1_000_000;
        int tenths = (meters % 1_000_000) / 100_000;
        if (tenths == 0 || whole >= 100) return whole + "M";
        return whole + "." + tenths + "M";
    }

    private static void drawSmallTextRight(class_332 graphics, class_310 mc, String text,
                                           int rightX, int y, int color) {
        float s = LOCATOR_TEXT_SCALE;
        // The width is measured at 0.7 scale so the right edge meets rightX: a 24 px string
        // becomes 16 px and starts at rightX − 16.
        int width = (int)(mc.field_1772.method_1727(text) * s);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(rightX - width, y, 0);
        pose.method_22905(s, s, 1.0f);
        graphics.method_51433(mc.field_1772, text, 0, 0, color, true);
        pose.method_22909();
    }

    private static void renderHeadPortrait(class_332 graphics, class_310 mc,
                                            MemberInfo member, int x, int y,
                                            int size, int frameColor, boolean hot) {
        boolean downed = member.isDowned();

        // Offline members get a drawn gray placeholder face instead of their skin.
        if (member.online()) {
            renderPlayerHead(graphics, mc, member.uuid(), x, y, size);
        } else {
            renderOfflineHead(graphics, x, y, size);
        }

        if (downed) {
            graphics.method_25294(x, y, x + size, y + size, DOWNED_VEIL);
        }

        // A downed member's ring always uses PVP_RED, overriding the class or PvP accent.
        int ring = downed ? PVP_RED : frameColor;
        if (hot) {
            // The hot ring is lightened 45 % toward white.
            ring = lerpColor(ring, 0xFFFFFFFF, 0.45f);
        }
        // The ring is drawn 1 px outside the head on every side.
        graphics.method_49601(x - 1, y - 1, size + 2, size + 2, ring);

        // Leader frame treatment
        if (member.uuid().equals(PartyClientState.getLeaderUuid())) {
            // The crown uses the ring's color, so it shares the ring's hot and downed tints.
            renderLeaderFrameCrown(graphics, x, y, size, ring);
        }

        if (downed) {
            // The skull is drawn last, so it sits above the veil and the ring.
            renderDownedSkull(graphics, mc, x, y, size);
        }
    }

    /** Tiny crown drawn above the head frame for the party leader. */
    private static void renderLeaderFrameCrown(class_332 graphics, int headX, int headY, int size, int color) {
        // Coordinates follow the ring drawn 1 px outside the head, and the crown rises up to 3 px
        // above it. For a 16 px head at x = 5, fx = 4, fw = 18 and mid = 13.
        int fx = headX - 1;
        int top = headY - 1;
        int fw = size + 2;
        int mid = fx + (fw / 2);
        // Top bar
        graphics.method_25294(fx + 1, top - 1, fx + fw - 1, top, color);
        // Left wing
        graphics.method_25294(fx + 1, top - 2, fx + 3, top - 1, color);
        // Center tip
        graphics.method_25294(mid - 1, top - 3, mid + 1, top - 1, color);
        // Right wing
        graphics.method_25294(fx + fw - 3, top - 2, fx + fw - 1, top - 1, color);
    }

    private static void renderPlayerHead(class_332 graphics, class_310 mc,
                                          UUID playerUuid, int x, int y, int size) {
        class_640 playerInfo = null;
        // Without a connection or a player-list entry for the UUID, the default skin path below is
        // used.
        if (mc.method_1562() != null) {
            playerInfo = mc.method_1562().method_2871(playerUuid);
        }

        class_2960 skinTexture;
        if (playerInfo != null) {
            skinTexture = playerInfo.method_52810().comp_1626();
        } else {
            skinTexture = class_2960.method_60656("textures/entity/player/wide/steve.png");
        }

        RenderSystem.enableBlend();

        // Face front (standard 64×64 skin layout)
        graphics.method_25293(skinTexture, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);

        // Hat / second overlay layer
        graphics.method_25293(skinTexture, x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);

        RenderSystem.disableBlend();
    }

    private static void renderDownedSkull(class_332 graphics, class_310 mc, int x, int y, int size) {
        // The self row is recognized by head size, because only HEAD_SIZE (16) reaches 16;
        // teammate heads are 15.
        boolean self = size >= HEAD_SIZE;
        int ox = self ? SKULL_OFFSET_X_SELF : SKULL_OFFSET_X_OTHER;
        int oy = self ? SKULL_OFFSET_Y_SELF : SKULL_OFFSET_Y_OTHER;
        String skull = "\u2620";
        // The glyph is centered on the head by its measured width and the line height, then nudged
        // by the per-row offsets.
        int sx = x + (size - mc.field_1772.method_1727(skull)) / 2 + ox;
        int sy = y + (size - FONT_LINE_H) / 2 + oy;
        graphics.method_51433(mc.field_1772, skull, sx, sy, 0xFFFFFFFF, true);
    }

    private static void renderOfflineHead(class_332 graphics, int x, int y, int size) {
        // Draws a gray face on an 8 × 8 grid scaled to the head: hair across the top two rows and
        // down the left column, a strip on the right, two eyes and a mouth. Each piece is drawn
        // only when integer division leaves it at least 1 px.
        int skin = 0xFFD0D0D0;
        int hair = 0xFF8A8A8A;
        int feature = 0xFF4A4A4A;

        graphics.method_25294(x, y, x + size, y + size, skin);
        fillOfflineGridRect(graphics, x, y, size, 0, 0, 8, 2, hair);
        fillOfflineGridRect(graphics, x, y, size, 0, 2, 1, 4, hair);
        int sideY0 = y + (size * 2) / 8;
        int sideY1 = y + (size * 6) / 8;
        if (sideY1 > sideY0) {
            graphics.method_25294(x + size - 1, sideY0, x + size, sideY1, hair);
        }
        int eyeY0 = y + (size * 3) / 8;
        int eyeY1 = y + (size * 4) / 8;
        if (eyeY1 > eyeY0) {
            int leftEyeX = x + (size * 2) / 8 + 1;
            graphics.method_25294(leftEyeX, eyeY0, leftEyeX + 2, eyeY1, feature);
            int rightEyeX = x + (size * 5) / 8 + 1;
            graphics.method_25294(rightEyeX, eyeY0, rightEyeX + 2, eyeY1, feature);
        }
        int mouthY0 = y + (size * 5) / 8;
        int mouthY1 = y + (size * 6) / 8;
        if (mouthY1 > mouthY0) {
            int mouthX0 = x + (size * 3) / 8 + 1;
            int mouthX1 = x + (size * 5) / 8 + 1;
            if (mouthX1 > mouthX0) {
                graphics.method_25294(mouthX0, mouthY0, mouthX1, mouthY1, feature);
            }
        }
    }

    private static void fillOfflineGridRect(class_332 graphics, int x, int y, int size,
                                            int col, int row, int colSpan, int rowSpan, int color) {
        // Grid cells map to pixels by multiplying before dividing, so at size 15, rows 0 to 2
        // cover pixels 0 to 3 (2 × 15 / 8 = 3).
        int x0 = x + (col * size) / 8;
        int x1 = x + ((col + colSpan) * size) / 8;
        int y0 = y + (row * size) / 8;
        int y1 = y + ((row + rowSpan) * size) / 8;
        if (x1 > x0 && y1 > y0) {
            graphics.method_25294(x0, y0, x1, y1, color);
        }
    }

    private static String truncateName(class_310 mc, String name, int maxWidth) {
        // Removes one character at a time until name + ".." fits; if nothing fits, the result is
        // just "..".
        if (mc.field_1772.method_1727(name) <= maxWidth) return name;
        while (mc.field_1772.method_1727(name + "..") > maxWidth && !name.isEmpty()) {
            name = name.substring(0, name.length() - 1);
        }
        return name + "..";
    }

    private static boolean isLeader(class_310 mc) {
        // Compares the local player's UUID with the party leader's; false without a local player.
        return mc.field_1724 != null && mc.field_1724.method_5667().equals(PartyClientState.getLeaderUuid());
    }

    private static void renderPvpSkull(class_332 graphics, class_310 mc,
                                        int x, int y, int w, int h, boolean interactive) {
        String skull = "\u2620";
        int color = toggleColor(mc, x, y, w, h, interactive, PartyClientState.isPvpEnabled(), TOGGLE_ON_PVP);

        int gx = x + (w - mc.field_1772.method_1727(skull)) / 2;
        // The extra 1 px nudges the glyph down inside the button.
        int gy = y + (h - FONT_LINE_H) / 2 + 1;
        graphics.method_51433(mc.field_1772, skull, gx, gy, color, true);
    }

    private static void renderXpToggle(class_332 graphics, class_310 mc,
                                       int x, int y, int w, int h, boolean interactive) {
        String icon = "XP";
        int color = toggleColor(mc, x, y, w, h, interactive, PartyClientState.isXpSharingEnabled(), TOGGLE_ON_XP);
        float scale = TOGGLE_TEXT_SCALE;
        // The text is centered by its scaled size: at 0.75 its height is (int) 6.75 = 6, so in a
        // 10 px button it starts 2 px down.
        int textW = (int) (mc.field_1772.method_1727(icon) * scale);
        int textH = (int) (FONT_LINE_H * scale);
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x + (w - textW) / 2.0f, y + (h - textH) / 2.0f, 0);
        pose.method_22905(scale, scale, 1.0f);
        graphics.method_51433(mc.field_1772, icon, 0, 0, color, true);
        pose.method_22909();
    }

    private static int toggleColor(class_310 mc, int x, int y, int w, int h,
                                   boolean interactive, boolean enabled, int onColor) {
        // Hover lightens the color 40 % toward white, and only when the button is interactive.
        int color = enabled ? onColor : TOGGLE_OFF;
        if (interactive) {
            double[] lm = getLocalMouse(mc);
            if (isInRect(lm[0], lm[1], x, y, w, h)) {
                color = lerpColor(color, 0xFFFFFFFF, 0.4f);
            }
        }
        return color;
    }

    // ---- Shared entry-layout offsets ----

    private static int contentLeftX(int entryX, int headSize) {
        // For a self row at x = 2: 2 + 3 + 16 + 2 = 23.
        return headX(entryX) + headSize + HEAD_CONTENT_GAP;
    }

    private static int slotLeftX(int entryX, int entryWidth, boolean isSelf) {
        // The teammate slot is a fixed 12 px. For a 98 px teammate row at x = 2 it starts at 2 +
        // 98 − 12 − 2 = 86.
        int slotW = isSelf ? selfRightSlotWidth() : LOCATOR_SLOT_WIDTH;
        return entryX + entryWidth - slotW - SLOT_MARGIN;
    }

    private static int togglePvpX(int entryX, int entryWidth) {
        // Always the leftmost toggle slot.
        return slotLeftX(entryX, entryWidth, true);
    }

    private static int toggleXpX(int entryX, int entryWidth) {
        // The second button, one gap to the right of the first.
        return slotLeftX(entryX, entryWidth, true) + TOGGLE_BTN_SIZE + TOGGLE_BTN_GAP;
    }

    private static int toggleY(int entryY, int entryHeight) {
        // Centered vertically: in a 28 px row the button starts (28 − 10) / 2 = 9 px down.
        return entryY + (entryHeight - TOGGLE_BTN_SIZE) / 2;
    }

    // =========================
    // External sizing API
    // =========================

    /** Width of the HUD when laid out at scale = 1 (in unscaled pixels).
     *  Includes the surrounding {@link #INNER_PAD}s. */
    public static int measureHudWidth(class_310 mc) {
        List<MemberInfo> members = PartyClientState.getMembers();
        // Only the self width counts, since teammate rows are 90 % of it; with both toggles the
        // total is 2 + 109 + 2 = 113.
        int selfW = members.isEmpty() ? MIN_ENTRY_WIDTH : computeSelfEntryWidth(mc, members);
        return INNER_PAD + selfW + INNER_PAD;
    }

    /** Height of the HUD when laid out at scale = 1 (in unscaled pixels), all entries collapsed. */
    public static int measureHudHeight(class_310 mc) {
        List<MemberInfo> members = PartyClientState.getMembers();
        // At least one row is measured, so an empty party still reserves space for one entry.
        int count = Math.max(1, members.size());
        UUID self = mc.field_1724 != null ? mc.field_1724.method_5667() : null;
        int h = INNER_PAD; // start Y
        for (int i = 0; i < count; i++) {
            // A placeholder row past the end of the list counts as an online teammate.
            boolean isSelf = self != null && i < members.size() && members.get(i).uuid().equals(self);
            boolean offline = (i < members.size()) && !members.get(i).online();
            h += Math.round(collapsedEntryHeight(isSelf, offline)) + ENTRY_GAP;
        }
        // The gap after the last row is taken back before the bottom pad. Three online rows give 2
        // + 3 × (28 + 2) − 2 + 2 = 92.
        h -= ENTRY_GAP;
        h += INNER_PAD;
        return h;
    }

    // =========================
    // Input handling
    // =========================

    private static double[] toLocal(double mouseX, double mouseY) {
        HudConfig cfg = HudConfig.get();
        // The inverse of render's transform: with hudX = 10 and hudScale 1.5, screen x 40 maps to
        // (40 − 10) / 1.5 = 20.
        double lx = (mouseX - cfg.hudX) / cfg.hudScale;
        double ly = (mouseY - cfg.hudY) / cfg.hudScale;
        return new double[]{lx, ly};
    }

    /** Returns {@code true} if the left mouse button click was consumed by the HUD. */
    public static boolean handleClick(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; every other button is left to the caller.
        if (button != 0) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !PartyClientState.isInParty()) return false;

        // Converted once, so every hit test below is in HUD-local units.
        double[] local = toLocal(mouseX, mouseY);
        double lx = local[0], ly = local[1];

        List<MemberInfo> members = PartyClientState.getMembers();
        // Positions are rebuilt from the stored hover progress, repeating render's layout, so they
        // match the last drawn frame.
        int[] entryYPositions = computeEntryYPositions(members);

        int selfW = computeSelfEntryWidth(mc, members);
        UUID self = mc.field_1724.method_5667();

        // Leader PvP / XP toggle buttons — self row only
        if (isLeader(mc)) {
            for (int i = 0; i < members.size(); i++) {
                if (!members.get(i).uuid().equals(self)) continue;
                int entryY = entryYPositions[i];
                // Uses the stored hover progress, so the button's vertical center matches the row
                // even while it expands; offline is passed as false for the own row.
                int entryH = Math.round(hoveredEntryHeight(true, hoverEase(getHoverProgressFor(self)), false));
                int btnY = toggleY(entryY, entryH);
                if (ServerSettingsClientState.isPvpToggleVisible()
                        && isInRect(lx, ly, togglePvpX(INNER_PAD, selfW), btnY, TOGGLE_BTN_SIZE, TOGGLE_BTN_SIZE)) {
                    // The click is consumed here. The skull's color comes from
                    // PartyClientState.isPvpEnabled, not from this call.
                    PartyNetwork.togglePvp();
                    return true;
                }
                if (ServerSettingsClientState.isXpSharingEnabled()) {
                    int xpX = ServerSettingsClientState.isPvpToggleVisible()
                            ? toggleXpX(INNER_PAD, selfW)
                            : togglePvpX(INNER_PAD, selfW);
                    if (isInRect(lx, ly, xpX, btnY, TOGGLE_BTN_SIZE, TOGGLE_BTN_SIZE)) {
                        PartyNetwork.toggleXpSharing();
                        return true;
                    }
                }
                // Only the own row can hold toggles, so the search ends once that row has been
                // checked.
                break;
            }
        }

        // Any name box, truncated or not, takes the click, and the first match wins; the boxes
        // come from the most recent render.
        for (NameHitbox hb : nameHitboxes) {
            if (isInRect(lx, ly, hb.x, hb.y, hb.w, hb.h)) {
                // Passes the full name, not the shortened display text, and then shows the
                // name_copied message to the player.
                mc.field_1774.method_1455(hb.fullName);
                mc.field_1724.method_7353(
                        class_2561.method_43469("novateams.hud.name_copied", hb.fullName), true);
                return true;
            }
        }

        // Clicking the own head cycles the member color
        for (int i = 0; i < members.size(); i++) {
            // Only the own row's head reacts, measured with HEAD_SIZE and at the row's current
            // hover height.
            if (!members.get(i).uuid().equals(self)) continue;
            int entryY = entryYPositions[i];
            int currentH = Math.round(hoveredEntryHeight(true, hoverEase(getHoverProgressFor(self)), false));
            if (isInRect(lx, ly, headX(INNER_PAD), headY(entryY, currentH, HEAD_SIZE), HEAD_SIZE, HEAD_SIZE)) {
                PartyNetwork.cycleColor();
                return true;
            }
            break;
        }

        // Clicks anywhere else fall through to the caller.
        return false;
    }

    /** Cumulative Y positions for each entry inside the inner padding region. */
    private static int[] computeEntryYPositions(List<MemberInfo> members) {
        // Mirrors render's layout with the same rounding, gap and offline handling; for example,
        // three collapsed online rows start at 2, 32 and 62.
        class_310 mc = class_310.method_1551();
        UUID selfUuid = mc.field_1724 != null ? mc.field_1724.method_5667() : null;
        int[] positions = new int[members.size()];
        int y = INNER_PAD;
        for (int i = 0; i < members.size(); i++) {
            positions[i] = y;
            boolean isSelf = selfUuid != null && members.get(i).uuid().equals(selfUuid);
            boolean offline = !members.get(i).online();
            float raw = offline ? 0 : getHoverProgressFor(members.get(i).uuid());
            int h = Math.round(hoveredEntryHeight(isSelf, hoverEase(raw), offline));
            y += h + ENTRY_GAP;
        }
        return positions;
    }

    /**
     * One mutable linear progress value from 0 to 1 per member UUID. render writes it, and
     * handleClick and computeEntryYPositions read it to rebuild the layout.
     */
    private static final Map<UUID, float[]> hoverProgress = new HashMap<>();

    /**
     * Members that were never hovered read as 0.
     */
    private static float getHoverProgressFor(UUID uuid) {
        float[] state = hoverProgress.get(uuid);
        return state != null ? state[0] : 0.0f;
    }

    static double[] getLocalMouse(class_310 mc) {
        // Scales the raw cursor by the ratio between the two sizes read from method_22683, then
        // applies toLocal, so the result is in the same HUD-local units as the drawing.
        double screenX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4489();
        double screenY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4506();
        return toLocal(screenX, screenY);
    }

    private static boolean isInRect(double x, double y, int rx, int ry, int rw, int rh) {
        // Inclusive on all edges, so a 10 px box accepts 11 positions across, from rx through rx +
        // 10.
        return x >= rx && x <= rx + rw && y >= ry && y <= ry + rh;
    }

    /** Cubic smoothstep for hover progress (0..1). */
    private static float hoverEase(float t) {
        // The curve gives 0.25 → 0.15625, 0.5 → 0.5 and 0.75 → 0.84375, so growth starts and ends
        // gently.
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        return t * t * (3.0f - 2.0f * t);
    }

    // =========================
    // Layout & Color Constants
    // =========================

    // ---- Cached effect row position ----
    private static int lastEffectsX, lastEffectsY, lastEffectsW, lastEffectsH;
    /**
     * The same as EFFECT_SIZE, so the icons fill the row exactly.
     */
    private static final int EFFECTS_ROW_H = 8;

    private static final int ENTRY_GAP = 2;
    private static final float TEAMMATE_WIDTH_FACTOR = 0.90f;

    /**
     * renderDownedSkull also uses this to recognize the self row, so it has to stay larger than
     * HEAD_SIZE_OTHER.
     */
    private static final int HEAD_SIZE = 16;
    /** Slightly smaller head for teammates to save vertical space vs. the self row. */
    private static final int HEAD_SIZE_OTHER = 15;

    /** Horizontal inset of the head from the entry's left edge. */
    private static final int PAD_H = 3;
    /** Offset of the first entry from the HUD origin. */
    private static final int INNER_PAD = 2;

    /** Gap between the right control slot and the entry's right edge. */
    private static final int SLOT_MARGIN = 2;

    /** Per-row text height (matches the vanilla font line height at scale 1). */
    private static final int FONT_LINE_H = 9;
    /** Vertical padding above and below the entry content. */
    private static final int PAD_V_SELF = 3;
    private static final int PAD_V_OTHER = 3;
    /** Vertical gap between name row bottom and HP bar. */
    private static final int NAME_BAR_GAP = 1;
    /** Vertical gap between HP bar bottom and effects row. */
    private static final int BAR_EFFECT_GAP = 2;

    private static final int LOCATOR_SLOT_WIDTH = 12;

    private static final float LOCATOR_TEXT_SCALE = 0.7f;

    /**
     * One pixel wider than EFFECT_SIZE, which leaves a 1 px gap between icons at normal spacing.
     */
    private static final int EFFECT_STANDARD_GAP = 9;
    private static final int HEAD_CONTENT_GAP = 2;
    private static final int CONTENT_COLUMN_MIN = 63;
    private static final int MIN_ENTRY_WIDTH = 72;
    private static final int MIN_TEAMMATE_WIDTH = 58;

    /**
     * Also serves as the "no special color" marker that resolveBarColor checks, so the poison,
     * wither and frozen colors have to differ from it.
     */
    private static final int HP_BAR_DEFAULT = 0xFFEE3333;
    private static final int HP_BAR_POISON = 0xFF004D00;
    private static final int HP_BAR_WITHER = 0xFF111111;
    private static final int HP_BAR_FROZEN = 0xFF55FFFF;
    /**
     * Partly transparent, so the bar background lets the entry behind it show through.
     */
    private static final int HP_BAR_BG = 0xA0222222;

    private static final int EFFECT_SIZE = 8;
    private static final long LOW_HP_PULSE_MS = 900;
    private static final int BORDER_HIGHLIGHT = 0x20FFFFFF;
    private static final float GRADIENT_DARKEN = 0.28f;

    private static final long TRAIL_HOLD_MS = 400;

    // ---- Toggle buttons ----
    /** Side of each PvP / XP toggle button square on the right of the self row. */
    private static final int TOGGLE_BTN_SIZE = 10;
    private static final int TOGGLE_BTN_GAP = 1;
    private static final float TOGGLE_TEXT_SCALE = 0.75f;

    private static final int HP_BAR_TRAIL = 0xDDFFFFFF;
    private static final int HP_BAR_NOTCH = 0x22000000;
    /**
     * Ten segments give nine notches.
     */
    private static final int HP_SEGMENTS = 10;

    private static final int HP_BAR_GLOSS = 0x45FFFFFF;

    private static final int DIMENSION_TOOLTIP_MAX_WIDTH = 96;
    private static final float DIMENSION_TOOLTIP_TEXT_SCALE = 0.75f;

    // ---- Distance locator ----
    private static final int LOCATOR_MIN_DISTANCE = 12;
    private static final int NAME_SLOT_GAP = 2;

    private static final int RIGHT_SLOT_WIDTH = 21; // 10 + gap + 10
    /** Red tint over the head of a downed member. */
    private static final int DOWNED_VEIL = 0x80400000;
    /** Dim overlay over a whole offline entry. */
    private static final int OFFLINE_ENTRY_VEIL = 0x45000000;
    private static final int HP_BAR_ABSORB = 0xFFFFDD44;

    // ---- Colors ----
    private static final int NAME_ALIVE_COLOR = 0xFFFFFFFF;

    /**
     * Also used for the low-HP pulse border, the downed border and the downed head ring.
     */
    private static final int PVP_RED = 0xFFFF4444;
    private static final int DAMAGE_FLASH_COLOR = 0xFFFFFFFF;
    private static final long DAMAGE_FLASH_MS = 200;
    /** Total shake duration in milliseconds. */
    private static final long SHAKE_MS = 150;

    private static final int HP_BAR_HEIGHT_EXPANDED = 7;
    private static final float HP_BAR_WIDTH_FACTOR = 0.95f;
    private static final int LOW_HP_THRESHOLD_PCT = 30;

    /**
     * The collapsed bar thickness. Bars under 3 px get no gloss, and bars under 5 px get no
     * notches and no HP text.
     */
    private static final int HP_BAR_HEIGHT = 2;

    /** Hover progress gained per tick. */
    private static final float HOVER_SPEED = 0.125f;
    private static final int TOGGLE_ON_PVP = 0xFFFF5555;

    private static final int TOGGLE_ON_XP = 0xFF55FFFF;

    /**
     * A translucent off color, so disabled toggles stay visible but dim.
     */
    private static final int TOGGLE_OFF = 0x66FFFFFF;

    // ---- Downed skull offsets ----
    private static final int SKULL_OFFSET_X_SELF = 0;
    private static final int SKULL_OFFSET_Y_SELF = 1;
    private static final int SKULL_OFFSET_X_OTHER = 1;
    private static final int SKULL_OFFSET_Y_OTHER = 1;

    // ---- Locator icon ----
    private static final int LOCATOR_ICON_SIZE = 10;
    private static final int LOCATOR_ICON_EXTRA_INSET = 2;
}
