package net.ralledor.core.render;

/**
 * Клиентский синглтон для хранения баланса игрока.
 * Обновляется Nova Core при получении {@link net.ralledor.core.economy.BalanceSyncPayload}.
 * С эффектом пульсации при изменении баланса (зелёная/красная вспышка).
 */
public final class BalanceData {

    private static long balance = 0;
    private static boolean visible = false;

    // Анимация пульсации
    private static long lastChangeTime = 0;
    /**
     * Set only on a change after the first value, so the first sync never flashes.
     */
    private static int changeDirection = 0; // 1 = рост, -1 = падение, 0 = нет анимации
    private static final long FLASH_DURATION_MS = 2000; // 2 секунды мигания
    private static final int COLOR_GAIN = 0xFF44FF44;   // зелёный
    private static final int COLOR_LOSS = 0xFFFF4444;    // красный
    private static final int COLOR_DEFAULT = 0xFFFFD700; // золотой

    private BalanceData() {}

    public static void set(long amount) {
        // The first set only makes the balance visible; a repeat of the same amount does not
        // restart the flash.
        if (visible && amount != balance) {
            changeDirection = amount > balance ? 1 : -1;
            lastChangeTime = System.currentTimeMillis();
        }
        balance = amount;
        visible = true;
    }

    public static long get() { return balance; }

    public static boolean isVisible() { return visible; }

    /**
     * Only hiding resets visibility, so the next set after hide does not flash.
     */
    public static void hide() { visible = false; }

    /** Цвет текста с учётом пульсации. Возвращает цвет с плавным переходом. */
    public static int getTextColor(int defaultColor) {
        // Clears the flash after 2000 ms so later calls return the default color without computing
        // time.
        if (changeDirection == 0) return defaultColor;

        long elapsed = System.currentTimeMillis() - lastChangeTime;
        if (elapsed >= FLASH_DURATION_MS) {
            changeDirection = 0;
            return defaultColor;
        }

        // Example: 500 ms after a change, progress is 0.25, so the color is a quarter of the way
        // from the flash color to the default.
        float progress = (float) elapsed / FLASH_DURATION_MS; // 0.0 → 1.0
        int flashColor = changeDirection > 0 ? COLOR_GAIN : COLOR_LOSS;

        // Плавное возвращение из вспышки в цвет темы (lerp)
        return blendColor(flashColor, defaultColor, progress);
    }

    /** Линейная интерполяция между двумя цветами. t=0 → color1, t=1 → color2 */
    private static int blendColor(int color1, int color2, float t) {
        // Channels are extracted as ARGB bytes and blended separately so no channel carries into
        // another.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = (int) (a1 + (a2 - a1) * t);
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);

        // Each blended channel stays within 0..255 for t in 0..1, so the shifts cannot overlap.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
