/*
 * Draws a centred settings panel and turns clicks on it into changes to the shared client config.
 * Each frame clears the hotspot list and draws the header, marker, HUD and keybind sections top to
 * bottom. Each section helper takes the current Y and returns the next one, and registers a
 * Hotspot for every enabled button, or a no-op one for a disabled button that has a tooltip. The
 * click override runs the first hotspot under the cursor from the last frame, so input acts on the
 * layout as it was last drawn. Marker mode and dot size changes save the config at once, and
 * closing saves again before reopening the parent screen.
 */
package net.ralledor.novateams.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.ralledor.core.style.NovaStyle;
import net.ralledor.core.style.ThemeManager;

/**
 * Settings panel. A Nova-style panel with sections (hover to show
 * descriptions via tooltip):
 *   - Map markers:  dots / glow / off pills + a dot-size stepper.
 *   - HUD:          an on/off toggle and an "Edit HUD" button opening
 *                    {@link HudEditScreen}.
 *   - Keybinds:     party screen, toggle HUD, edit HUD, ping, plus the
 *                    alt + ping combination and a general hint.
 */
@Environment(EnvType.CLIENT)
public class PartySettingsScreen extends class_437 {
    // Panel geometry (fixed).
    private static final int PANEL_W = 260;
    /**
     * Nothing clamps the panel to the screen: on a window shorter than 256 px the centring in the
     * init override gives a negative panelY.
     */
    private static final int PANEL_H = 256;
    private static final int PAD = 8;
    private static final int CORNER_R = 2;
    private static final int PANEL_CORNER_R = 4;

    // Row heights.
    private static final int SECTION_H = 12;
    /**
     * A row advances 18 px while buttons are 16 px tall, which leaves a 2 px gap under each button
     * row.
     */
    private static final int ROW_H = 18;
    private static final int BTN_H = 16;
    private static final int KEY_LINE_H = 13;
    private static final int HINT_LINE_H = 11;
    private static final int KEY_GAP = 10;

    /** Small-text scale (0.8x). */
    private static final float SMALL = 0.8f;

    /**
     * The theme is looked up again on every use rather than held in a field.
     */
    private static NovaStyle style() {
        return ThemeManager.get("novateams");
    }

    /** Marker style options, in display order with their lang suffix. */
    private static final String[] MARKER_MODES = {"dots", "glow", "off"};

    /**
     * Screen that method_25419 reopens when this one closes.
     */
    private final class_437 parent;
    /**
     * Shared config instance; the pill and stepper actions write its fields directly and then call
     * save.
     */
    private final NovaTeamsClientConfig config;
    /**
     * Set only in the init override; render and every helper offset from these two values.
     */
    private int panelX;
    private int panelY;

    /** Clickable regions from the last render: bounds + action + optional tooltip. */
    private final List<Hotspot> hotspots = new ArrayList<>();

    /**
     * Bounds are half-open (x inclusive, x + w exclusive), so two buttons that touch edge to edge
     * never both match the same pixel.
     */
    @Environment(EnvType.CLIENT)
    private record Hotspot(int x, int y, int w, int h, Runnable action, String tooltip) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    public PartySettingsScreen(class_437 parent) {
        super(class_2561.method_43471("novateams.settings.title"));
        this.parent = parent;
        this.config = NovaTeamsClientConfig.get();
    }

    @Override
    protected void method_25426() {
        // For example, a width of 427 gives (427 - 260) / 2 = 83 (integer division).
        this.panelX = (this.field_22789 - PANEL_W) / 2;
        this.panelY = (this.field_22790 - PANEL_H) / 2;
    }

    /** Don't pause the game behind this screen. */
    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The background goes down first so the panel and buttons paint over it.
        this.method_25420(g, mouseX, mouseY, partialTick);
        // Hotspots are rebuilt from the current layout on every frame; without the clear the list
        // would grow each frame and clicks could run actions captured under an older state.
        this.hotspots.clear();

        int px = this.panelX, py = this.panelY;
        drawPanel(g, px, py, PANEL_W, PANEL_H);
        // The Y cursor is threaded through each section: every helper returns where the next one
        // starts.
        int y = py + PAD;

        // Header: title + back button (right).
        y = drawHeader(g, y, mouseX, mouseY);

        // Sections.
        y = drawDisplaySection(g, y, mouseX, mouseY);
        y = drawHudSection(g, y, mouseX, mouseY);
        // The controls section is last and returns nothing, because no content follows it.
        drawControlsSection(g, y);

        // Tooltips for hovered rows.
        for (Hotspot hs : this.hotspots) {
            // Only the first matching tooltip is drawn; the break stops overlapping hotspots from
            // stacking tooltips.
            if (hs.tooltip != null && hs.contains(mouseX, mouseY)) {
                g.method_51438(this.field_22793, class_2561.method_43470(hs.tooltip), mouseX, mouseY);
                break;
            }
        }
    }

    // --- header --------------------------------------------------------------

    /** Title (left) + a back button (right). Returns next content Y. */
    private int drawHeader(class_332 g, int y, int mouseX, int mouseY) {
        String title = class_2561.method_43471("novateams.settings.title").getString();
        g.method_51433(this.field_22793, title, this.panelX + PAD, y + 1, style().textPrimary(), false);

        String back = class_2561.method_43471("novateams.screen.back").getString();
        // The label is measured at full scale, scaled by 0.8 and padded by 10, with 36 as the
        // floor; a 25 px label gives 20 + 10 = 30, so the width becomes 36.
        int bw = Math.max(36, (int) (this.field_22793.method_1727(back) * SMALL) + 10);
        // Right-aligned inside the padding: panelX + 260 - 8 - bw.
        int bx = this.panelX + PANEL_W - PAD - bw;
        // The button is pinned to panelY + 3 instead of y, so it stays in the header corner
        // whatever starting Y is passed in.
        addTextButton(g, bx, this.panelY + 3, bw, BTN_H, back, style().textSecondary(),
            mouseX, mouseY, this::method_25419);

        // Works out to y + 13; the method returns y + 19 as the first content row.
        int lineY = y + SECTION_H - 3 + 4;
        g.method_25294(this.panelX + PAD, lineY, this.panelX + PANEL_W - PAD, lineY + 1,
            style().divider());
        return lineY + 6;
    }

    // --- map markers -----------------------------------------------------------

    /** Map markers: dots/glow/off pills + a dot-size stepper. */
    private int drawDisplaySection(class_332 g, int y, int mouseX, int mouseY) {
        y = drawSectionLabel(g, y, class_2561.method_43471("novateams.settings.section.display")
            .getString());

        // ---- Marker style pills ----
        boolean locked = ServerSettingsClientState.isMarkerModeForced();
        // While the server forces the mode, the pills show the effective mode from
        // ClientSettingsHelper instead of the local choice.
        String mode = locked ? ClientSettingsHelper.getEffectiveMarkerMode()
            : this.config.markerMode;
        g.method_51433(this.field_22793, class_2561.method_43471("novateams.settings.ally_markers")
            .getString(), this.panelX + PAD, y + 3, style().textPrimary(), false);

        int pillW = 48;
        int gap = 3;
        // 3 * 48 + 2 * 3 = 150 px, so the pill row starts at panelX + 260 - 8 - 150 = panelX +
        // 102, flush with the right padding.
        int total = MARKER_MODES.length * pillW + (MARKER_MODES.length - 1) * gap;
        int px = this.panelX + PANEL_W - PAD - total;
        for (String m : MARKER_MODES) {
            String label = class_2561.method_43471("novateams.config.marker." + m).getString();
            boolean selected = m.equals(mode);
            boolean enabled = !locked;
            int color = selected ? style().confirmColor() : style().textSecondary();
            // A locked row never uses the confirm colour, even on the selected pill, so the
            // selection reads as not changeable.
            if (!enabled) color = style().textSecondary();
            // The tooltip is set only when locked; with enabled false, addPill then registers a
            // hotspot that only shows this text.
            String tip = locked
                ? class_2561.method_43471("novateams.config.marker_forced").getString() : null;
            addPill(g, px, y, pillW, BTN_H, label, color, selected, enabled, mouseX, mouseY, tip,
                () -> {
                    // This guard repeats addPill's own check on purpose. When the mode is locked,
                    // addPill registers only a no-op tooltip hotspot, so this lambda is never
                    // stored.
                    if (locked) return;
                    // m is the loop variable captured per iteration, so each pill writes its own
                    // mode string.
                    this.config.markerMode = m;
                    NovaTeamsClientConfig.save();
                });
            px += pillW + gap;
        }
        // 18 + 4 px, which leaves extra space between the pill row and the stepper.
        y += ROW_H + 4;

        // ---- Dot size stepper ----
        String sizeLabel = class_2561.method_43471("novateams.settings.dot_size").getString();
        g.method_51433(this.field_22793, sizeLabel, this.panelX + PAD, y + 3, style().textPrimary(), false);
        int ctrlRight = this.panelX + PANEL_W - PAD;
        int stepBtn = 16;
        // "+" then value then "-" laid right-to-left.
        int plusX = ctrlRight - stepBtn;
        addTextButton(g, plusX, y, stepBtn, BTN_H, "+", style().textPrimary(), mouseX, mouseY,
            () -> adjustDotSize(0.02f));
        // Locale.ROOT keeps a '.' decimal separator whatever the system locale, so 0.15 always
        // renders as "0.15".
        String val = String.format(Locale.ROOT, "%.2f", this.config.dotSize);
        int vw = this.field_22793.method_1727(val);
        g.method_51433(this.field_22793, val, plusX - 4 - vw, y + 4, style().textSecondary(), false);
        // The value text sits 4 px left of "+", and "-" ends 4 px before it; with vw = 20 the text
        // starts at plusX - 24 and "-" spans plusX - 44 to plusX - 28.
        int minusX = plusX - 8 - vw - stepBtn;
        addTextButton(g, minusX, y, stepBtn, BTN_H, "-", style().textPrimary(), mouseX, mouseY,
            () -> adjustDotSize(-0.02f));
        y += ROW_H + 2;

        // The warning line appears only when locked and pushes the later sections down by
        // SECTION_H.
        if (locked) {
            drawSmall(g, class_2561.method_43471("novateams.config.marker_forced").getString(),
                this.panelX + PAD, y, 0xFFFFAA00);
            y += SECTION_H;
        }
        g.method_25294(this.panelX + PAD, y, this.panelX + PANEL_W - PAD, y + 1, style().divider());
        return y + 6;
    }

    // --- HUD (toggle + edit position) ----------------------------------------

    private int drawHudSection(class_332 g, int y, int mouseX, int mouseY) {
        y = drawSectionLabel(g, y, class_2561.method_43471("novateams.settings.section.hud")
            .getString());

        // Quick on/off toggle.
        boolean canToggle = ClientSettingsHelper.canToggleHud();
        // The label follows effective visibility from ClientSettingsHelper, while the action
        // inverts the local flag held by NovaTeamsClient.
        boolean visible = ClientSettingsHelper.isHudEffectivelyVisible();
        String toggleLabel = visible ? class_2561.method_43471("novateams.settings.hud.on").getString()
            : class_2561.method_43471("novateams.settings.hud.off").getString();
        // The floor is 40 px, so the on and off labels usually give the same width and the edit
        // button beside it does not shift.
        int tw = Math.max(40, (int) (this.field_22793.method_1727(toggleLabel) * SMALL) + 10);
        String toggleTip = canToggle ? null
            : class_2561.method_43471("novateams.settings.hud.locked").getString();
        addTextButton(g, this.panelX + PAD, y, tw, BTN_H, toggleLabel,
            visible ? style().confirmColor() : style().textSecondary(), mouseX, mouseY,
            () -> { if (canToggle) NovaTeamsClient.setHudVisibleLocal(!NovaTeamsClient.isHudVisibleLocal()); },
            !canToggle, toggleTip);

        // Edit button (opens the HUD editor).
        String editLabel = class_2561.method_43471("novateams.settings.hud.edit").getString();
        int ew = Math.max(72, (int) (this.field_22793.method_1727(editLabel) * SMALL) + 10);
        // Placed 4 px to the right of the toggle, whose width tw depends on the current label.
        addTextButton(g, this.panelX + PAD + tw + 4, y, ew, BTN_H, editLabel,
            style().textPrimary(), mouseX, mouseY,
            () -> { if (this.field_22787 != null) this.field_22787.method_1507(new HudEditScreen(this)); });
        y += ROW_H + 2;

        g.method_25294(this.panelX + PAD, y, this.panelX + PANEL_W - PAD, y + 1, style().divider());
        return y + 6;
    }

    // --- keybinds (key left / label right) -------------------------------------

    private void drawControlsSection(class_332 g, int y) {
        y = drawSectionLabel(g, y, class_2561.method_43471("novateams.settings.section.controls")
            .getString());

        // Each configurable binding with its current key.
        String kParty = keyName(NovaTeamsClient.getPartyScreenKey());
        String kHud = keyName(NovaTeamsClient.getToggleHudKey());
        String kEdit = keyName(NovaTeamsClient.getEditHudKey());
        String kPing = keyName(NovaTeamsClient.getPingKey());

        // Key names in a fixed left column, the action label to its right.
        int keyColW = measureKeyColumnWidth(kParty, kHud, kEdit, kPing);
        y = drawKeyLine(g, y, keyColW, kParty,
            class_2561.method_43471("novateams.settings.bind.party").getString());
        y = drawKeyLine(g, y, keyColW, kHud,
            class_2561.method_43471("novateams.settings.bind.toggle_hud").getString());
        y = drawKeyLine(g, y, keyColW, kEdit,
            class_2561.method_43471("novateams.settings.bind.edit_hud").getString());
        y = drawKeyLine(g, y, keyColW, kPing,
            class_2561.method_43471("novateams.settings.bind.ping").getString());

        // Alt + ping key combination hint.
        y += 2;
        // The ping key's display name fills the translation's argument slot, so the combo text
        // follows rebinding.
        String altCombo = class_2561.method_43469("novateams.settings.bind.alt_item", kPing)
            .getString();
        // Moves y down 11 px for each wrapped line, so the general hint below always begins after
        // the last combo line.
        y = drawWrappedHint(g, y, altCombo, style().textPrimary());

        // General keybind hint.
        drawWrappedHint(g, y + 3,
            class_2561.method_43471("novateams.settings.bind.hint").getString(),
            style().textSecondary());
    }

    /** Width of the key column: widest key name at small scale plus a gap. */
    private int measureKeyColumnWidth(String... keys) {
        int max = 0;
        // Each width is rounded, not truncated as elsewhere; widths of 30 and 40 give 24 and 32.
        for (String k : keys) max = Math.max(max, Math.round(this.field_22793.method_1727(k) * SMALL));
        // With the widths above, the column is 32 + 10 = 42 px.
        return max + 10;
    }

    /** One binding row: key name in the left column, action label after it. Returns the next line Y. */
    private int drawKeyLine(class_332 g, int y, int keyColW, String key, String action) {
        drawSmall(g, key, this.panelX + PAD, y, style().confirmColor());
        drawSmall(g, action, this.panelX + PAD + keyColW, y, style().textSecondary());
        return y + KEY_LINE_H;
    }

    /** Draws text wrapped to the content width; returns the Y after the lines. */
    private int drawWrappedHint(class_332 g, int y, String text, int color) {
        // wrap measures at full scale, so the 244 px content width (260 - 2 * 8) is divided by the
        // 0.8 draw scale: 244 / 0.8 = 305.
        int maxW = 305; // content width (244px) at 0.8x text scale
        List<String> lines = wrap(text, maxW);
        for (String line : lines) {
            drawSmall(g, line, this.panelX + PAD, y, color);
            y += HINT_LINE_H;
        }
        return y;
    }

    /** Greedy word-wrap to a pixel width measured at full font scale. */
    private List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        // A null or empty text gives no lines, so drawWrappedHint draws nothing and returns y
        // unchanged.
        if (text == null || text.isEmpty()) return out;
        // Splitting on single spaces turns consecutive spaces into empty words, which then become
        // extra spaces in the joined line.
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String w : words) {
            String trial = line.isEmpty() ? w : line + " " + w;
            // The non-empty check means a single word wider than maxWidth is placed alone on a
            // line and left unbroken, rather than looping or being dropped.
            if (this.field_22793.method_1727(trial) > maxWidth && !line.isEmpty()) {
                out.add(line.toString());
                line = new StringBuilder(w);
            } else {
                line = new StringBuilder(trial);
            }
        }
        // Flushes the last line, which the loop never adds itself.
        if (!line.isEmpty()) out.add(line.toString());
        return out;
    }

    /** Localized name of the bound key, or "?" when there is no mapping. */
    private static String keyName(class_304 km) {
        if (km == null) return "?";
        return km.method_16007().getString();
    }

    // --- dot size adjust -------------------------------------------------------

    private void adjustDotSize(float delta) {
        // Clamped to 0.05–0.50; a step down from 0.05 gives 0.03, which clamps back to 0.05.
        this.config.dotSize = class_3532.method_15363(this.config.dotSize + delta, 0.05f, 0.50f);
        // Rounding to two decimals keeps repeated 0.02 steps from building float drift, so 0.15 +
        // 0.02 stores 0.17.
        this.config.dotSize = Math.round(this.config.dotSize * 100f) / 100f;
        // Saved on every step, so the value survives even if the screen is not closed through
        // method_25419.
        NovaTeamsClientConfig.save();
    }

    // --- drawing helpers -----------------------------------------------------

    /** Small uppercase section label ("Display", "HUD", ...). */
    private int drawSectionLabel(class_332 g, int y, String label) {
        // Locale.ROOT keeps the upper-casing independent of the user's locale rules.
        drawSmall(g, label.toUpperCase(Locale.ROOT), this.panelX + PAD, y,
            style().textSecondary());
        return y + SECTION_H;
    }

    /**
     * Background priority is selected, then hovered, then normal, and disabled overrides all
     * three; hover is never detected on a disabled pill.
     */
    private void addPill(class_332 g, int x, int y, int w, int h, String label, int color,
                         boolean selected, boolean enabled, int mouseX, int mouseY, String tooltip,
                         Runnable action) {
        boolean hot = enabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = selected ? 0x4022AA55 : hot ? style().buttonHover() : style().buttonBackground();
        if (!enabled) bg = 0x28000000;
        fillRounded(g, x, y, w, h, CORNER_R, bg);
        drawRoundedBorder(g, x, y, w, h, CORNER_R,
            (selected || hot) ? style().borderHover() : style().borderDefault());
        // Pills use a 0.72 text scale, smaller than SMALL, so three labels fit in 48 px each.
        float scale = 0.72f;
        int textW = (int) (this.field_22793.method_1727(label) * scale);
        int textH = (int) (this.field_22793.field_2000 * scale);
        // Centres the scaled text; w = 48 and textW = 20 give tx = x + 14, with ty shifted down 1
        // px.
        int tx = x + (w - textW) / 2;
        int ty = y + (h - textH) / 2 + 1;
        var pose = g.method_51448();
        // Push, translate, scale and pop keep the scaling limited to this label; drawing at 0,0
        // after the translate places it at tx, ty.
        pose.method_22903();
        pose.method_46416(tx, ty, 0);
        pose.method_22905(scale, scale, 1f);
        g.method_51433(this.field_22793, label, 0, 0, hot ? lerpColor(color, 0xFFFFFFFF, 0.3f) : color, false);
        pose.method_22909();
        // An enabled pill gets its real action. A disabled one is clickable only when it has a
        // tooltip, and then its action does nothing.
        if (enabled) this.hotspots.add(new Hotspot(x, y, w, h, action, tooltip));
        else if (tooltip != null) this.hotspots.add(new Hotspot(x, y, w, h, () -> {}, tooltip));
    }

    private void addTextButton(class_332 g, int x, int y, int w, int h, String label, int color,
                               int mouseX, int mouseY, Runnable action) {
        // Defaults to an enabled button with no tooltip.
        addTextButton(g, x, y, w, h, label, color, mouseX, mouseY, action, false, null);
    }

    private void addTextButton(class_332 g, int x, int y, int w, int h, String label, int color,
                               int mouseX, int mouseY, Runnable action, boolean disabled, String tooltip) {
        // Same hit test as Hotspot.contains, used here only for hover styling while drawing.
        boolean hot = !disabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = hot ? style().buttonHover() : style().buttonBackground();
        if (disabled) bg = 0x28000000;
        fillRounded(g, x, y, w, h, CORNER_R, bg);
        drawRoundedBorder(g, x, y, w, h, CORNER_R, hot ? style().borderHover() : style().borderDefault());
        float scale = SMALL;
        int textW = (int) (this.field_22793.method_1727(label) * scale);
        int textH = (int) (this.field_22793.field_2000 * scale);
        int tx = x + (w - textW) / 2;
        int ty = y + (h - textH) / 2 + 1;
        var pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(tx, ty, 0);
        pose.method_22905(scale, scale, 1f);
        // Disabled text uses the secondary colour; hovered text blends 30 % toward white.
        int drawColor = disabled ? style().textSecondary() : (hot ? lerpColor(color, 0xFFFFFFFF, 0.3f) : color);
        g.method_51433(this.field_22793, label, 0, 0, drawColor, false);
        pose.method_22909();
        // Follows the same hotspot rule as addPill.
        if (!disabled) this.hotspots.add(new Hotspot(x, y, w, h, action, tooltip));
        else if (tooltip != null) this.hotspots.add(new Hotspot(x, y, w, h, () -> {}, tooltip));
    }

    private void drawSmall(class_332 g, String text, int x, int y, int color) {
        var pose = g.method_51448();
        pose.method_22903();
        // Translating before scaling keeps x and y in unscaled screen pixels, so only the glyphs
        // shrink.
        pose.method_46416(x, y, 0);
        pose.method_22905(SMALL, SMALL, 1f);
        g.method_51433(this.field_22793, text, 0, 0, color, false);
        pose.method_22909();
    }

    private void drawPanel(class_332 g, int x, int y, int w, int h) {
        fillRoundedGradient(g, x, y, w, h, PANEL_CORNER_R, style().backgroundPrimary(), style().backgroundOverlay());
        drawRoundedBorder(g, x, y, w, h, PANEL_CORNER_R, style().borderDefault());
        // A 1 px highlight line just below the top edge, inset 4 px so it stays clear of the
        // rounded corners.
        g.method_25294(x + 4, y + 1, x + w - 4, y + 2, 0x20FFFFFF);
    }

    // --- rounded-rect primitives -----------------------------------------------

    private static void fillRounded(class_332 g, int x, int y, int w, int h, int r, int color) {
        // A radius r needs at least 2r + 2 px in each direction; with r = 2 anything under 6 px
        // falls back to a plain rectangle.
        if (w < r * 2 + 2 || h < r * 2 + 2) { g.method_25294(x, y, x + w, y + h, color); return; }
        // Two overlapping rectangles form a cross covering everything except the r × r corners,
        // which the loop then fills row by row.
        g.method_25294(x + r, y, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            // The inset shrinks by one per row toward the middle; with r = 2, row 0 is inset 2 and
            // row 1 is inset 1, giving a stepped corner.
            int inset = r - i;
            g.method_25294(x + inset, y + i, x + w - inset, y + i + 1, color);
            g.method_25294(x + inset, y + h - i - 1, x + w - inset, y + h - i, color);
        }
    }

    private static void fillRoundedGradient(class_332 g, int x, int y, int w, int h, int r, int topColor, int botColor) {
        if (w < r * 2 + 2 || h < r * 2 + 2) { g.method_25296(x, y, x + w, y + h, topColor, botColor); return; }
        for (int row = 0; row < h; row++) {
            // t runs from 0 on the top row to 1 on the bottom row; the h <= 1 check avoids
            // dividing by zero.
            float t = h <= 1 ? 0f : (float) row / (h - 1);
            int color = lerpColor(topColor, botColor, t);
            int inset = 0;
            // Uses the same stepped inset as fillRounded, applied to the top rows and mirrored for
            // the bottom ones.
            if (row < r) inset = r - row;
            else if (row >= h - r) inset = r - (h - 1 - row);
            g.method_25294(x + inset, y + row, x + w - inset, y + row + 1, color);
        }
    }

    private static void drawRoundedBorder(class_332 g, int x, int y, int w, int h, int r, int color) {
        // The four straight edges stop r px short of each corner, and the loop draws the diagonal
        // corner pixels between them.
        g.method_25294(x + r, y, x + w - r, y + 1, color);
        g.method_25294(x + r, y + h - 1, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + 1, y + h - r, color);
        g.method_25294(x + w - 1, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            int inset = r - i;
            g.method_25294(x + inset, y + i, x + inset + 1, y + i + 1, color);
            g.method_25294(x + w - inset - 1, y + i, x + w - inset, y + i + 1, color);
            g.method_25294(x + inset, y + h - i - 1, x + inset + 1, y + h - i, color);
            g.method_25294(x + w - inset - 1, y + h - i - 1, x + w - inset, y + h - i, color);
        }
    }

    private static int lerpColor(int a, int b, float t) {
        // t is clamped so callers cannot extrapolate past either colour.
        t = class_3532.method_15363(t, 0f, 1f);
        // Each ARGB channel is unpacked by a shift and a 0xFF mask; the mask also removes sign
        // extension from shifting a negative alpha.
        int aa = (a >> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Each channel is interpolated and truncated on its own, then packed back together.
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    // --- input ----------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; any other button goes straight to the superclass.
        if (button == 0) {
            // Uses the hotspots from the last render, and the first match wins; tooltip-only
            // hotspots also consume the click and play the sound.
            for (Hotspot hs : this.hotspots) {
                if (hs.contains(mouseX, mouseY)) {
                    hs.action.run();
                    if (this.field_22787 != null) {
                        this.field_22787.method_1483().method_4873(
                            class_1109.method_47978(class_3417.field_15015, 1.0f));
                    }
                    return true;
                }
            }
        }
        // Clicks outside every hotspot fall through to the default handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Saves even when nothing changed, so closing always writes the config before the parent
        // returns.
        NovaTeamsClientConfig.save();
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }
}
