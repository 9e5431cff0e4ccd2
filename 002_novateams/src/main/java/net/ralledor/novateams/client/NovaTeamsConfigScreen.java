/*
 * Player preference screen with a dot-size slider, a three-way marker-mode button and a Done
 * button. The controls write straight into the object returned by NovaTeamsClientConfig.get().
 * Saving happens on Done or on method_25419; each path calls NovaTeamsClientConfig.save and then
 * switches to the parent screen. When ServerSettingsClientState reports a forced marker mode, the
 * button shows ClientSettingsHelper's effective mode, gets field_22763 set to false, and its
 * callback ignores changes; render also draws a warning line.
 */
package net.ralledor.novateams.client;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;

/**
 * Config screen for the local player.
 *
 * <p>Contains only user preferences: ally-dot size and ally-marker mode.
 * HUD layout (position, scale) is handled by {@link HudEditScreen}.
 */
@Environment(EnvType.CLIENT)
public class NovaTeamsConfigScreen extends class_437 {

    private final class_437 parent;
    /**
     * Edited in place by the control callbacks, so values change before save is called.
     */
    private final NovaTeamsClientConfig config;

    public NovaTeamsConfigScreen(class_437 parent) {
        super(class_2561.method_43471("novateams.config.title"));
        this.parent = parent;
        this.config = NovaTeamsClientConfig.get();
    }

    @Override
    protected void method_25426() {
        // Controls are 200 wide, centered on cx, and stacked 25 pixels apart from y = 40 (20 tall
        // plus a 5-pixel gap).
        int cx = this.field_22789 / 2;
        int w = 200;
        int y = 40;

        // Ally player dot size slider (0.05–0.50)
        method_37063(new FloatSlider(cx - w / 2, y, w, 20,
                "novateams.config.ally_dot_size", config.dotSize, 0.05f, 0.50f,
                v -> config.dotSize = v));
        y += 25;

        // Ally marker mode; locked to the effective mode when the server forces it
        boolean markerLocked = ServerSettingsClientState.isMarkerModeForced();
        class_5676<String> markerButton = class_5676.<String>method_32606(
                        m -> class_2561.method_43471(switch (m) {
                            case "dots" -> "novateams.config.marker.dots";
                            case "glow" -> "novateams.config.marker.glow";
                            default -> "novateams.config.marker.off";
                        }))
                .method_32624("dots", "glow", "off")
                .method_32619(markerLocked ? ClientSettingsHelper.getEffectiveMarkerMode() : config.markerMode)
                .method_32617(cx - w / 2, y, w, 20,
                        class_2561.method_43471("novateams.config.ally_markers"),
                        (btn, val) -> { if (!markerLocked) config.markerMode = val; });
        markerButton.field_22763 = !markerLocked;
        method_37063(markerButton);
        y += 25;

        // Done — save and close
        method_37063(class_4185.method_46430(
                class_5244.field_24334, btn -> {
                    // Saves before switching away, matching method_25419.
                    NovaTeamsClientConfig.save();
                    field_22787.method_1507(parent);
                }).method_46434(cx - 100, this.field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn after super so the title and notes appear on top. The notes sit 48 and 60 pixels
        // above the bottom, clear of the Done button at 28.
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // Title
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 15, 0xFFFFFF);

        // Informational note
        graphics.method_27534(this.field_22793,
                class_2561.method_43471("novateams.config.server_note"),
                this.field_22789 / 2, this.field_22790 - 48, 0xAAAAAA);

        if (ServerSettingsClientState.isMarkerModeForced()) {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43471("novateams.config.marker_forced"),
                    this.field_22789 / 2, this.field_22790 - 60, 0xFFAA00);
        }
    }

    @Override
    public void method_25419() {
        // Closing without Done also saves, so edits are kept on both exit paths.
        NovaTeamsClientConfig.save();
        field_22787.method_1507(parent);
    }

    // ── Custom slider helpers ──────────────────────────────────────────────

    /**
     * Integer slider that displays the translated label with its value and passes
     * the rounded value to a setter on change.
     */
    @Environment(EnvType.CLIENT)
    private static class IntSlider extends class_357 {
        private final String messageKey;
        private final int min;
        private final int max;
        private final IntConsumer setter;

        IntSlider(int x, int y, int width, int height, String messageKey,
                  int current, int min, int max, IntConsumer setter) {
            super(x, y, width, height, class_2561.method_43473(),
                    (double) (current - min) / (max - min));
            this.messageKey = messageKey;
            this.min = min;
            this.max = max;
            this.setter = setter;
            method_25346();
        }

        private int intValue() {
            return (int) Math.round(class_3532.method_16436(this.field_22753, min, max));
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43469(messageKey, intValue()));
        }

        @Override
        protected void method_25344() {
            setter.accept(intValue());
        }
    }

    /** Similar to {@link IntSlider} but for fractional values with a `Consumer<Float>` setter. */
    @Environment(EnvType.CLIENT)
    private static class FloatSlider extends class_357 {
        private final String messageKey;
        private final float min;
        private final float max;
        private final Consumer<Float> setter;

        /**
         * The slider starts at the normalized position (current - min) / (max - min): a dotSize of
         * 0.20 in 0.05–0.50 gives 0.15 / 0.45, about 0.333.
         */
        FloatSlider(int x, int y, int width, int height, String messageKey,
                    float current, float min, float max, Consumer<Float> setter) {
            // The same normalization as in IntSlider; min equal to max gives NaN.
            super(x, y, width, height, class_2561.method_43473(),
                    (current - min) / (max - min));
            this.messageKey = messageKey;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Called once here so the label shows the starting value before the slider is first
            // moved.
            method_25346();
        }

        private float floatValue() {
            return (float) class_3532.method_16436(this.field_22753, min, max);
        }

        @Override
        protected void method_25346() {
            // Formats the float as it is, with no rounding, unlike IntSlider, which rounds with
            // Math.round.
            this.method_25355(class_2561.method_43469(messageKey, floatValue()));
        }

        @Override
        protected void method_25344() {
            // On this screen the setter stores the value into config.dotSize; it is saved only on
            // Done or close.
            setter.accept(floatValue());
        }
    }
}
