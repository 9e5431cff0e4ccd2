package net.ralledor.core.style.themes;

import net.ralledor.core.style.NovaPalette;
import net.ralledor.core.style.PaletteStyle;

/**
 * Green-accent theme for Nova Music.
 */
public class MusicTheme extends PaletteStyle {

    /**
     * Eager singleton, so the palette is built once when the class loads.
     */
    public static final MusicTheme INSTANCE = new MusicTheme();

    private MusicTheme() {
        // Registered under "novamusic". The accent, text accent and scrollbar thumb share one
        // colour, and the hover and button-hover slots share another, so a change to one of a pair
        // leaves the other as it is.
        super("novamusic", "Nova Music", new NovaPalette(
            0xE6121218,   // backgroundPrimary
            0xCC1A1A24,   // backgroundSecondary
            0xE60D0D12,   // backgroundOverlay
            0x33FFFFFF,   // borderDefault
            0x55FFFFFF,   // borderHover
            0x33FFFFFF,   // divider
            0xFFE0E0E0,   // textPrimary
            0xFF888888,   // textSecondary
            0xFF1DB954,   // textAccent
            0xFF1DB954,   // accentColor
            0xFF168D40,   // accentDim
            0xCC2433DA,   // hoverBackground
            0xCC0F0F18,   // buttonBackground
            0xCC2433DA,   // buttonHover
            0xFF40A040,   // confirmColor
            0xFFA04040,   // cancelColor
            0x33FFFFFF,   // scrollbarTrack
            0xFF1DB954    // scrollbarThumb
        ));
    }
}
