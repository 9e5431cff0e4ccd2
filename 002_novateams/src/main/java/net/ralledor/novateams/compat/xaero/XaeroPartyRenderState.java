/*
 * Holds one icon frame color per thread, so a value set while one element renders can be read
 * later on the same thread. It stays set until clearIconFrameRgb removes it.
 */
package net.ralledor.novateams.compat.xaero;

import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Icon frame color for the current minimap element, held per thread.
 */
@Environment(EnvType.CLIENT)
public final class XaeroPartyRenderState {

    private static final ThreadLocal<Integer> ICON_FRAME_RGB = new ThreadLocal<>();

    private XaeroPartyRenderState() {
    }

    public static void setIconFrameRgb(int rgb) {
        // Keeps only the low 24 bits. A stored 0 is present black, which is distinct from the
        // empty result when nothing is set.
        ICON_FRAME_RGB.set(rgb & 0x00FFFFFF);
    }

    public static OptionalInt getIconFrameRgb() {
        Integer value = ICON_FRAME_RGB.get();
        return value != null ? OptionalInt.of(value) : OptionalInt.empty();
    }

    public static void clearIconFrameRgb() {
        ICON_FRAME_RGB.remove();
    }
}
