package net.ralledor.core.mixin;

import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.ralledor.core.render.BalanceData;
import net.ralledor.core.render.InventoryBalanceWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Миксин для отображения баланса в инвентаре (Survival).
 * Рендерит виджет баланса на панели инвентаря после отрисовки экрана.
 */
@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_465 {

    /**
     * Required only to satisfy the superclass constructor; the mixin body is merged into the
     * target class and this constructor is not run.
     */
    private InventoryScreenMixin() {
        super(null, null, null); // never called
    }

    /**
     * Внедряем в конец render() — баланс рисуется поверх всего.
     * Координаты используют родительские x, y (позиция панели инвентаря).
     * HUD использует BalanceHudRenderer — никакого дублирования.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void novacore$renderBalance(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Показываем только если синхронизировано с сервером
        if (!BalanceData.isVisible()) return;

        // Позиция относительно левого верхнего угла панели инвентаря
        int widgetX = this.field_2776 + 126;
        // Offsets 126 and 62 place the widget relative to the panel's left and top edges, so it
        // follows the panel when the screen is resized.
        int widgetY = this.field_2800 + 62;

        // Passing the mouse position enables the hover tooltip; scale 1.0 keeps the widget smaller
        // than the default 1.2.
        InventoryBalanceWidget.render(context, widgetX, widgetY, 1.0f, mouseX, mouseY);
    }
}
