package net.ralledor.core.render;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.ralledor.core.economy.EconomyService;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.core.util.NovaStringUtils;

/**
 * Виджет баланса для отображения в инвентаре (Survival).
 * Маленький, ненавязчивый — иконка монет + отформатированная сумма,
 * при наведении — тултип "N монет".
 *
 * <p>Позиция задаётся левым верхним углом (x, y),
 * стилизация — как в {@code BalanceHudRenderer}.</p>
 */
public final class InventoryBalanceWidget {

    private static final class_2960 COIN_ICON =
            class_2960.method_60655("novacore", "textures/gui/icons/cash.png");
    private static final int ICON_SIZE = 12;
    private static final int COIN_COLOR = 0xFFFFD700;
    private static final float DEFAULT_SCALE = 1.2f;

    private InventoryBalanceWidget() {}

    /**
     * Рендерит баланс иконкой и текстом.
     *
     * @param context    контекст отрисовки
     * @param x          левый край
     * @param y          верхний край
     */
    public static void render(class_332 context, int x, int y) {
        // Mouse -1,-1 is outside any widget at non-negative coordinates, so no tooltip is shown.
        render(context, x, y, DEFAULT_SCALE, -1, -1);
    }

    /**
     * Рендерит баланс иконкой и текстом с тултипом.
     *
     * @param context    контекст отрисовки
     * @param x          левый край
     * @param y          верхний край
     * @param mouseX     позиция мыши X (для тултипа)
     * @param mouseY     позиция мыши Y (для тултипа)
     */
    public static void render(class_332 context, int x, int y, int mouseX, int mouseY) {
        render(context, x, y, DEFAULT_SCALE, mouseX, mouseY);
    }

    /**
     * Рендерит баланс иконкой и текстом с масштабированием.
     *
     * @param context    контекст отрисовки
     * @param x          левый край
     * @param y          верхний край
     * @param scale      масштаб (1.0 = оригинал, по умолчанию 1.2)
     */
    public static void render(class_332 context, int x, int y, float scale) {
        render(context, x, y, scale, -1, -1);
    }

    /**
     * Рендерит баланс иконкой и текстом с масштабированием и тултипом.
     *
     * @param context    контекст отрисовки
     * @param x          левый край
     * @param y          верхний край
     * @param scale      масштаб (1.0 = оригинал, по умолчанию 1.2)
     * @param mouseX     позиция мыши X (для тултипа)
     * @param mouseY     позиция мыши Y (для тултипа)
     */
    public static void render(class_332 context, int x, int y, float scale, int mouseX, int mouseY) {
        // The widget is hidden until the first balance sync, as in the HUD.
        if (!BalanceData.isVisible()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        // Если есть синхронизированный баланс с сервера — используем его, иначе локальный
        long balance = EconomyService.isClientSynced() ?
                EconomyService.getClientBalance() : BalanceData.get();

        // Форматируем баланс
        String text = NovaStringUtils.formatCurrency(balance);

        // С масштабированием
        int scaledIconSize = (int)(ICON_SIZE * scale);
        // Widths are computed in unscaled screen pixels so the hover box matches what is drawn.
        int textWidth = (int)(client.field_1772.method_1727(text) * scale);
        int totalWidth = scaledIconSize + 3 + textWidth;
        // Height covers only the icon, so the hover area is the icon's height even though the text
        // sits 2 px lower.
        int totalHeight = (int)(ICON_SIZE * scale);

        // Рисуем иконку с масштабированием
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        NovaGuiUtils.drawIcon(context, COIN_ICON, 0, 0, ICON_SIZE, COIN_COLOR);
        context.method_51448().method_22909();

        // Рисуем текст с цветовой вспышкой при изменении баланса
        int baseColor;
        try {
            baseColor = ThemeManager.active().textAccent();
        } catch (IllegalStateException e) {
            baseColor = COIN_COLOR;
        }
        int textColor = BalanceData.getTextColor(baseColor);

        context.method_51448().method_22903();
        // Text starts after the icon and a 3 px gap, 2 px down so it lines up vertically with the
        // icon.
        context.method_51448().method_46416(x + scaledIconSize + 3, y + 2, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        // Обводка: четыре смещённые чёрные копии текста
        int outlineColor = 0xFF000000;
        // Same outline scheme as the HUD: four black copies around the main text position.
        context.method_51433(client.field_1772, text, -1, 1, outlineColor, false);
        context.method_51433(client.field_1772, text, 1, 1, outlineColor, false);
        context.method_51433(client.field_1772, text, 0, 0, outlineColor, false);
        context.method_51433(client.field_1772, text, 0, 2, outlineColor, false);
        // Основной цвет
        context.method_51433(client.field_1772, text, 0, 1, textColor, false);
        context.method_51448().method_22909();

        // Если мышь наведена — рисуем тултип с полной суммой
        if (mouseX >= x && mouseX <= x + totalWidth &&
            mouseY >= y && mouseY <= y + totalHeight) {
            // The tooltip shows the raw number, unlike the formatted text on the widget.
            String fullBalance = String.valueOf(balance) + " монет";
            // Используем стандартный рендерер тултипов
            context.method_51434(client.field_1772,
                List.of(class_2561.method_43470(fullBalance)), mouseX, mouseY);
        }
    }
}
