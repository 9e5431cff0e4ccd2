/*
 * Lets the player reposition and rescale the party HUD by dragging and scrolling over a live
 * preview. The constructor copies position and scale from HudConfig into preview fields. Each
 * render writes those fields back into the HudConfig object before
 * PartyHudRenderer.renderForEditMode draws the HUD, then adds a border and two centered text
 * lines. PartyHudRenderer's edit-mode flag is set in method_25426 and cleared in method_25432.
 * method_25419 writes the preview values once more, calls HudConfig.save and switches to the
 * parent screen.
 */
package net.ralledor.novateams.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.ralledor.core.style.NovaStyle;
import net.ralledor.core.style.ThemeManager;

/**
 * HUD editor screen accessible via keybind (H by default).
 * Allows dragging the party HUD overlay to reposition it and scrolling to change scale.
 * Changes are applied in real time and persisted on close.
 */
@Environment(EnvType.CLIENT)
public class HudEditScreen extends class_437 {

    /**
     * Looked up on every call rather than cached, so colors come from whatever ThemeManager
     * returns at draw time.
     */
    private static NovaStyle style() {
        return ThemeManager.get("novateams");
    }

    /**
     * Null when built through the no-argument constructor, as the keybind does; method_25419
     * passes it to method_1507 unchanged.
     */
    private final class_437 parent;
    private boolean dragging = false;
    /**
     * Distance from the HUD's top-left corner to the cursor at the press, so the corner does not
     * jump under the cursor: a press at (130, 60) on a HUD at (100, 50) stores (30, 10), and
     * dragging to (200, 90) moves the HUD to (170, 80).
     */
    private double dragOffsetX;
    private double dragOffsetY;

    // Preview position and scale, copied into the config every frame and saved on close
    private int previewX;
    private int previewY;
    private float previewScale;

    public HudEditScreen() {
        this(null);
    }

    public HudEditScreen(class_437 parent) {
        super(class_2561.method_43471("novateams.hud_edit.title"));
        this.parent = parent;
        HudConfig cfg = HudConfig.get();
        this.previewX = cfg.hudX;
        this.previewY = cfg.hudY;
        this.previewScale = cfg.hudScale;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Enable the edit-mode flag on PartyHudRenderer
        PartyHudRenderer.setEditMode(true);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        PartyHudRenderer.setEditMode(false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Do not render default background
    }

    /**
     * Unscaled size, measured again on each call; every caller multiplies it by previewScale.
     */
    private int getHudWidth() {
        return PartyHudRenderer.measureHudWidth(class_310.method_1551());
    }

    private int getHudHeight() {
        return PartyHudRenderer.measureHudHeight(class_310.method_1551());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Update config in real time
        HudConfig cfg = HudConfig.get();
        // Written before the render call, so anything reading HudConfig during this frame already
        // sees the preview values.
        cfg.hudX = previewX;
        cfg.hudY = previewY;
        cfg.hudScale = previewScale;

        // Render the actual HUD
        PartyHudRenderer.renderForEditMode(graphics);

        // Draw border around HUD area
        int scaledW = (int)(getHudWidth() * previewScale);
        int scaledH = (int)(getHudHeight() * previewScale);
        graphics.method_49601(previewX - 1, previewY - 1, scaledW + 2, scaledH + 2, style().confirmColor());

        // Instructions
        String instructions = class_2561.method_43471("novateams.hud_edit.instructions").getString();
        int textWidth = field_22793.method_1727(instructions);
        graphics.method_51433(field_22793, instructions, (this.field_22789 - textWidth) / 2, this.field_22790 - 20, style().textPrimary(), true);
        // Scale shown as a truncated whole percentage, so 1.25 displays as 125.
        String scaleText = class_2561.method_43469("novateams.hud_edit.scale", (int)(previewScale * 100)).getString();
        graphics.method_51433(field_22793, scaleText, (this.field_22789 - field_22793.method_1727(scaleText)) / 2, this.field_22790 - 32, style().confirmColor(), true);

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int scaledW = (int)(getHudWidth() * previewScale);
            int scaledH = (int)(getHudHeight() * previewScale);
            // The hit test uses the same truncated scaled size as the border and includes both
            // edges.
            if (mouseX >= previewX && mouseX <= previewX + scaledW
                    && mouseY >= previewY && mouseY <= previewY + scaledH) {
                dragging = true;
                dragOffsetX = mouseX - previewX;
                dragOffsetY = mouseY - previewY;
                // Consumes the press; other buttons and presses outside the HUD fall through to
                // super.
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button-0 release ends the drag, even if none was active.
        if (button == 0) dragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging && button == 0) {
            previewX = (int)(mouseX - dragOffsetX);
            previewY = (int)(mouseY - dragOffsetY);
            // Clamp to screen bounds
            previewX = Math.max(0, previewX);
            previewY = Math.max(0, previewY);
            int scaledW = (int)(getHudWidth() * previewScale);
            int scaledH = (int)(getHudHeight() * previewScale);
            if (previewX + scaledW > this.field_22789) previewX = this.field_22789 - scaledW;
            if (previewY + scaledH > this.field_22790) previewY = this.field_22790 - scaledH;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll to change scale
        float step = 0.05f;
        // Each scroll unit changes the scale by 0.05, and positive amounts enlarge it; the result
        // is clamped to 0.5–2.0, so 1.98 plus one step gives 2.0.
        previewScale += (float) verticalAmount * step;
        previewScale = Math.max(0.5f, Math.min(2.0f, previewScale));
        // Returns true wherever the cursor is, so every scroll is consumed.
        return true;
    }

    @Override
    public void method_25419() {
        // Save config
        HudConfig cfg = HudConfig.get();
        // Repeats the per-frame copy so the saved values match the preview even if no frame was
        // rendered after the last change.
        cfg.hudX = previewX;
        cfg.hudY = previewY;
        cfg.hudScale = previewScale;
        HudConfig.save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
