package net.ralledor.core.style;

/**
 * Immutable colour palette holding every colour slot a Nova theme needs.
 * Pass one of these to {@link PaletteStyle} when defining a new theme.
 */
public record NovaPalette(
        int backgroundPrimary,
        int backgroundSecondary,
        int backgroundOverlay,
        int borderDefault,
        int borderHover,
        int divider,
        int textPrimary,
        int textSecondary,
        int textAccent,
        int accentColor,
        int accentDim,
        int hoverBackground,
        int buttonBackground,
        int buttonHover,
        int confirmColor,
        int cancelColor,
        int scrollbarTrack,
        int scrollbarThumb
) {}
