package net.ralledor.core.style.themes;

import net.ralledor.core.style.NovaPalette;
import net.ralledor.core.style.PaletteStyle;

/**
 * Gold/dark theme for Nova's Shop.
 */
public class ShopTheme extends PaletteStyle {

    /**
     * Eager singleton, so the palette is built once when the class loads.
     */
    public static final ShopTheme INSTANCE = new ShopTheme();

    private ShopTheme() {
        // Registered under "novashop". Most colours are fully opaque (alpha 0xFF), while the
        // button, hover and action slots use alpha 0x90 or 0xA0 to let the panel show through.
        super("novashop", "Nova's Shop", new NovaPalette(
            0xFF303030,   // backgroundPrimary
            0xFF373737,   // backgroundSecondary
            0x80101010,   // backgroundOverlay
            0xFF505050,   // borderDefault
            0xFF707070,   // borderHover
            0xFF505050,   // divider
            0xFFFFFFFF,   // textPrimary
            0xFFAAAAAA,   // textSecondary
            0xFFFFD700,   // textAccent
            0xFFFFD700,   // accentColor
            0xFF5555FF,   // accentDim
            0xA0404040,   // hoverBackground
            0x90303030,   // buttonBackground
            0xA0404040,   // buttonHover
            0xA040A040,   // confirmColor
            0xA0A04040,   // cancelColor
            0xFF505050,   // scrollbarTrack
            0xFFAAAAAA    // scrollbarThumb
        ));
    }
}
