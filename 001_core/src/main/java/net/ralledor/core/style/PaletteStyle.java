package net.ralledor.core.style;

/**
 * Convenience base class for Nova themes that are defined entirely by a
 * {@link NovaPalette}. Subclass this and pass a palette to the super
 * constructor, or instantiate it directly for simple reskins.
 *
 * Built-in themes that extend this class: {@code novamusic}, {@code novasguild},
 * {@code novashop}, {@code novateams}.
 */
public class PaletteStyle implements NovaStyle {

    /**
     * Identity is held apart from the palette, so two styles can share one palette under different
     * ids.
     */
    private final String id;
    private final String displayName;
    /**
     * Protected so subclasses can read raw palette slots when overriding derived colours.
     */
    protected final NovaPalette palette;

    /**
     * No argument is checked here. A null palette only fails later, when the first colour getter
     * is called.
     */
    public PaletteStyle(String id, String displayName, NovaPalette palette) {
        this.id = id;
        this.displayName = displayName;
        this.palette = palette;
    }

    @Override public String getId() { return id; }
    @Override public String getDisplayName() { return displayName; }

    /**
     * Each getter below forwards one palette component unchanged. Adding a slot to NovaStyle means
     * adding it to NovaPalette and forwarding it here too.
     */
    @Override public int backgroundPrimary() { return palette.backgroundPrimary(); }
    @Override public int backgroundSecondary() { return palette.backgroundSecondary(); }
    @Override public int backgroundOverlay() { return palette.backgroundOverlay(); }

    @Override public int borderDefault() { return palette.borderDefault(); }
    @Override public int borderHover() { return palette.borderHover(); }
    @Override public int divider() { return palette.divider(); }

    @Override public int textPrimary() { return palette.textPrimary(); }
    @Override public int textSecondary() { return palette.textSecondary(); }
    @Override public int textAccent() { return palette.textAccent(); }

    @Override public int accentColor() { return palette.accentColor(); }
    @Override public int accentDim() { return palette.accentDim(); }
    @Override public int hoverBackground() { return palette.hoverBackground(); }
    @Override public int buttonBackground() { return palette.buttonBackground(); }
    @Override public int buttonHover() { return palette.buttonHover(); }

    @Override public int confirmColor() { return palette.confirmColor(); }
    @Override public int cancelColor() { return palette.cancelColor(); }

    @Override public int scrollbarTrack() { return palette.scrollbarTrack(); }
    @Override public int scrollbarThumb() { return palette.scrollbarThumb(); }
}
