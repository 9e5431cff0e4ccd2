/*
 * Reads values from objects whose classes are not linked at compile time, and splits packed
 * 0xRRGGBB ints into 0..1 float channels. The reflective lookups return null for a null target or
 * any reflective failure instead of throwing, so every caller has to null-check.
 */
package net.ralledor.novateams.compat.xaero;

import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Shared reflective helpers for Xaero mixins (no compile-time dependency on Xaero classes).
 */
@Environment(EnvType.CLIENT)
public final class XaeroCompatHelper {

    public static final String MOD_ID = "xaerominimap";

    private XaeroCompatHelper() {
    }

    public static UUID getTrackerElementPlayerId(Object trackerElement) {
        if (trackerElement == null) {
            return null;
        }

        try {
            // getMethod finds only public methods, including inherited ones. The result is cast
            // straight to UUID.
            return (UUID) trackerElement.getClass().getMethod("getPlayerId").invoke(trackerElement);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /** Writes the color as three float args (r, g, b) starting at {@code redIndex}; no-op when empty. */
    public static void applyRgbFloats(Args args, int redIndex, OptionalInt rgb) {
        if (rgb.isEmpty()) {
            return;
        }
        int color = rgb.getAsInt();

        // For example, 0xFF8000 writes 1.0, about 0.502 and 0.0 into slots redIndex, redIndex + 1
        // and redIndex + 2, so all three must be float arguments.
        args.set(redIndex, rgbComponent(color, 16));
        args.set(redIndex + 1, rgbComponent(color, 8));
        args.set(redIndex + 2, rgbComponent(color, 0));
    }

    public static class_4588 getColoredBackgroundConsumer(Object renderContext) {
        if (renderContext == null) {
            return null;
        }

        try {
            // getField sees only public fields, so a non-public field lands in the catch and
            // yields null.
            return (class_4588) renderContext.getClass().getField("coloredBackgroundConsumer").get(renderContext);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Shifts the wanted byte down and scales it. For example, rgbComponent(0x3366CC, 8) takes 0x66
     * = 102 and returns 0.4; a shift of 16 gives red and 0 gives blue.
     */
    public static float rgbComponent(int rgb, int shift) {
        return ((rgb >> shift) & 0xFF) / 255.0F;
    }
}
