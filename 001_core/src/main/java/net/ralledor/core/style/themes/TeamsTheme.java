package net.ralledor.core.style.themes;

import net.ralledor.core.style.NovaPalette;
import net.ralledor.core.style.PaletteStyle;

/**
 * Dark theme for Nova Teams.
 * Overrides the health-bar slots.
 */
public class TeamsTheme extends PaletteStyle {

    /**
     * Eager singleton, so the palette is built once when the class loads.
     */
    public static final TeamsTheme INSTANCE = new TeamsTheme();

    private TeamsTheme() {
        // Registered under "novateams". The primary background has alpha 0x80, about half opacity,
        // so the world stays visible behind panels.
        super("novateams", "Nova Teams", new NovaPalette(
            0x80000000,   // backgroundPrimary
            0xA0333333,   // backgroundSecondary
            0xE0222222,   // backgroundOverlay
            0xFF555555,   // borderDefault
            0xFF707070,   // borderHover
            0xFF555555,   // divider
            0xFFFFFFFF,   // textPrimary
            0xFF888888,   // textSecondary
            0xFF55FFFF,   // textAccent
            0xFFFFD700,   // accentColor
            0xFFFFAA00,   // accentDim
            0xA0444444,   // hoverBackground
            0xA0222222,   // buttonBackground
            0xC0444444,   // buttonHover
            0xFF55FF55,   // confirmColor
            0xFFFF5555,   // cancelColor
            0xFF555555,   // scrollbarTrack
            0xFFAAAAAA    // scrollbarThumb
        ));
    }

    /**
     * These three overrides return the same values as the NovaStyle defaults. Changing a default
     * in the interface will therefore not change how this theme looks.
     */
    @Override public int healthBarFg()    { return 0xFFCC3333; }
    @Override public int healthBarBg()    { return 0xFF333333; }
    @Override public int absorptionBar()  { return 0xFFDDAA00; }
}
