package net.ralledor.core.style;

import net.minecraft.class_2960;

/**
 * The contract that every Nova theme must implement.
 *
 * <p>A theme is a swappable set of colour slots and asset helpers that
 * {@link net.ralledor.core.style.ThemeManager} registers and makes active.
 *
 * <p>The easiest way to implement this interface is to extend
 * {@link PaletteStyle}, which provides a full palette-driven implementation
 * via a single {@link NovaPalette} record.
 */
public interface NovaStyle {

    // ── Identity ──────────────────────────────────────────────────────────────

    /** Unique identifier used as the registry key. */
    String getId();

    /** Human-readable display name. */
    String getDisplayName();

    // ── Background colours ────────────────────────────────────────────────────

    /** Main screen/panel background fill. ARGB. */
    int backgroundPrimary();

    /** Secondary panel background. ARGB. */
    int backgroundSecondary();

    /** Screen-level overlay colour. ARGB. */
    int backgroundOverlay();

    // ── Border colours ────────────────────────────────────────────────────────

    /** Default border / outline colour. ARGB. */
    int borderDefault();

    /** Border colour when the widget is hovered. ARGB. */
    int borderHover();

    /** Dividers between list rows or sections. ARGB. */
    int divider();

    // ── Text colours ──────────────────────────────────────────────────────────

    /** Normal body text. ARGB. */
    int textPrimary();

    /** Muted / secondary body text. ARGB. */
    int textSecondary();

    /** Highlighted text. ARGB. */
    int textAccent();

    // ── Accent colours ────────────────────────────────────────────────────────

    /** Accent for active/selected items. ARGB. */
    int accentColor();

    /** Dimmed accent. ARGB. */
    int accentDim();

    /** Row-hover background. ARGB. */
    int hoverBackground();

    // ── Button states ─────────────────────────────────────────────────────────

    int buttonBackground();
    /** Button background when hovered. ARGB. */
    int buttonHover();

    // ── Action colours ────────────────────────────────────────────────────────

    /** Colour for the confirm / primary action. ARGB. */
    int confirmColor();

    /** Colour for the cancel action. ARGB. */
    int cancelColor();

    // ── Scrollbar ─────────────────────────────────────────────────────────────

    int scrollbarTrack();
    /**
     * Scrollbar slots have no default, so every implementation must supply both track and thumb
     * colours.
     */
    int scrollbarThumb();

    // ── Health bar ────────────────────────────────────────────────────────────

    /** Health bar fill colour. Defaults to red. */
    default int healthBarFg() { return 0xFFCC3333; }

    /** Health bar empty-portion colour. Defaults to dark grey. */
    default int healthBarBg() { return 0xFF333333; }

    /** Absorption bar fill colour. Defaults to gold. */
    default int absorptionBar() { return 0xFFDDAA00; }

    // ── Assets ────────────────────────────────────────────────────────────────

    /**
     * Resolves the resource location of a GUI icon for this theme.
     * Default implementation resolves to {@code textures/gui/icons/<name>.png}
     * inside the {@code novacore} namespace. Override to use a different path.
     */
    default class_2960 getIcon(String name) {
        // The name is inserted verbatim between the fixed folder and the ".png" suffix. Callers
        // pass a bare name such as "close", not a path or a name with an extension.
        return class_2960.method_60655("novacore", "textures/gui/icons/" + name + ".png");
    }
}
