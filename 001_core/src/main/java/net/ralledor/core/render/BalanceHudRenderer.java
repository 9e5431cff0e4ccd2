package net.ralledor.core.render;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.core.util.NovaStringUtils;

/**
 * Рендерит баланс игрока на HUD (нижний правый угол).
 * Иконка монет + текст в акцентном цвете темы.
 *
 * <p>Регистрируется через {@code HudRenderCallback} из Fabric API.
 * Данные берутся из {@link BalanceData}, обновляемого Nova Core при S2C-синхронизации.</p>
 */
public final class BalanceHudRenderer {

    private static final class_2960 COIN_ICON =
            class_2960.method_60655("novacore", "textures/gui/icons/cash.png");
    private static final int ICON_SIZE = 12;
    /** Золотой — fallback */
    private static final int COIN_COLOR = 0xFFFFD700;

    private BalanceHudRenderer() {}

    /**
     * Рендер баланса — вызывается через {@code HudRenderCallback.EVENT.register()}.
     * Рисуется в правом нижнем углу экрана.
     */
    public static void render(class_332 context, class_9779 tickCounter) {
        // Nothing is drawn before the first balance sync or without a player.
        if (!BalanceData.isVisible()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // Не рисуем при скрытом HUD (F1)
        if (client.field_1690.field_1842) return;

        // Размеры экрана
        int screenWidth = client.method_22683().method_4486();
        // Scaled screen size, in the same units as the GUI draw coordinates.
        int screenHeight = client.method_22683().method_4502();

        // Форматируем баланс
        String text = NovaStringUtils.formatCurrency(BalanceData.get());
        // The widths are multiplied by the scale because the text and icon are drawn inside a
        // scaled matrix but positioned in unscaled coordinates.
        float scale = 1.2f;
        int textWidth = client.field_1772.method_1727(text);
        int scaledTextWidth = (int) (textWidth * scale);
        int scaledIconSize = (int)(ICON_SIZE * scale);
        int gap = 3;
        // Example: text 40 px wide gives 48 + 3 + 14 = 65 px, so x = screenWidth - 71.
        int totalWidth = scaledIconSize + gap + scaledTextWidth;

        // Позиция: правый нижний угол
        int padding = 6;
        int x = screenWidth - totalWidth - padding;
        // 22 px clears the hotbar area, then 12 px of scaled text height and the padding.
        int y = screenHeight - 22 - (int)(10 * scale) - padding;

        // Рисуем иконку с масштабированием
        context.method_51448().method_22903();
        // Push and pop keep the translation and scale from leaking into later HUD drawing.
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        NovaGuiUtils.drawIcon(context, COIN_ICON, 0, 0, ICON_SIZE, COIN_COLOR);
        context.method_51448().method_22909();

        // Рисуем текст с цветовой вспышкой при изменении баланса
        int baseColor;
        try {
            // With no active theme, ThemeManager throws IllegalStateException; gold is used
            // instead.
            baseColor = ThemeManager.active().textAccent();
        } catch (IllegalStateException e) {
            baseColor = COIN_COLOR;
        }
        int textColor = BalanceData.getTextColor(baseColor);

        context.method_51448().method_22903();
        context.method_51448().method_46416(x + scaledIconSize + gap, y + 1, 0);
        context.method_51448().method_22905(scale, scale, 1.0f);
        // Обводка: четыре смещённые чёрные копии текста
        int outlineColor = 0xFF000000;
        // Four one-pixel offsets around (0,1) form an outline; the main text is drawn last so it
        // sits on top.
        context.method_51433(client.field_1772, text, -1, 1, outlineColor, false);
        context.method_51433(client.field_1772, text, 1, 1, outlineColor, false);
        context.method_51433(client.field_1772, text, 0, 0, outlineColor, false);
        context.method_51433(client.field_1772, text, 0, 2, outlineColor, false);
        // Основной цвет
        context.method_51433(client.field_1772, text, 0, 1, textColor, false);
        context.method_51448().method_22909();
    }
}
