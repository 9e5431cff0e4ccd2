package net.ralledor.core.style.themes;

import net.ralledor.core.style.NovaPalette;
import net.ralledor.core.style.PaletteStyle;

/**
 * Blue-accent theme for Nova's Guild.
 */
public class GuildTheme extends PaletteStyle {

    /**
     * Eager singleton with a private constructor. Register this one instance instead of creating
     * new ones.
     */
    public static final GuildTheme INSTANCE = new GuildTheme();

    private GuildTheme() {
        // The id "novasguild" is the ThemeManager key, and the palette arguments must keep
        // NovaPalette's component order. In each value the top byte is alpha, so 0xE8 gives a
        // slightly translucent primary background.
        super("novasguild", "Nova's Guild", new NovaPalette(
            0xE8050505,   // backgroundPrimary
            0xF00E0E0E,   // backgroundSecondary
            0x90000000,   // backgroundOverlay
            0x33BBBBBB,   // borderDefault
            0x55BBBBBB,   // borderHover
            0x33BBBBBB,   // divider
            0xFFDDDDDD,   // textPrimary
            0xFF666666,   // textSecondary
            0xFFFFB300,   // textAccent
            0xFF385AD3,   // accentColor
            0xFF283E8F,   // accentDim
            0x22FFFFFF,   // hoverBackground
            0xCC141430,   // buttonBackground
            0x44FFFFFF,   // buttonHover
            0xFF43A047,   // confirmColor
            0xFFD32F2F,   // cancelColor
            0x33BBBBBB,   // scrollbarTrack
            0xFF385AD3    // scrollbarThumb
        ));
    }
}
