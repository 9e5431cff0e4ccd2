/*
 * Draws at most one duel message per frame in the screen centre. A countdown number, the fight
 * text and the result are tried in that order, and each is shown only while the time since
 * DuelClientState's display start is below its limit. Each message is scaled through the pose
 * stack with a push and matching pop, and centring is computed in the scaled coordinate space.
 * Nothing is drawn when server settings disable duels.
 */
package net.ralledor.novateams.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.ralledor.core.style.NovaStyle;
import net.ralledor.core.style.ThemeManager;

/**
 * Renders a large shadowed text overlay for duel countdown/fight/result messages.
 * All text is scaled up and drawn with shadow for readability over game objects.
 */
@Environment(EnvType.CLIENT)
public final class DuelHudRenderer {

    /**
     * The style is fetched on every call rather than kept in a field.
     */
    private static NovaStyle style() { return ThemeManager.get("novateams"); }

    // How long each element stays on screen
    private static final long COUNTDOWN_DISPLAY_MS = 900;
    private static final long FIGHT_DISPLAY_MS = 1500;
    private static final long RESULT_DISPLAY_MS = 4000;

    private DuelHudRenderer() {
    }

    public static void render(class_332 graphics, class_9779 deltaTracker) {
        if (!ServerSettingsClientState.isDuelsEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        long now = System.currentTimeMillis();
        // After clear() the start time is 0, so elapsed is huge and every branch is skipped.
        long elapsed = now - DuelClientState.getDisplayStartTime();

        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();

        // Countdown numbers
        int count = DuelClientState.getCountdownValue();
        if (count > 0 && elapsed < COUNTDOWN_DISPLAY_MS) {
            String text = String.valueOf(count);
            float scale = 4.0f;
            int textW = mc.field_1772.method_1727(text);
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(scale, scale, 1.0f);
            // Dividing the screen size by the scale gives the width in scaled units: a 480-wide
            // screen at scale 4 is 120 wide, so a 6-wide digit lands at x = (120 - 6) / 2 = 57,
            // which is 228 real pixels.
            int x = (int) ((screenW / scale - textW) / 2);
            int y = (int) ((screenH / scale - 9) / 2) - 10;
            // A count of 1 uses the cancel colour; higher counts use the accent colour.
            int color = count == 1 ? style().cancelColor() : style().textAccent();
            graphics.method_51433(mc.field_1772, text, x, y, color, true);
            graphics.method_51448().method_22909();
            // Returning here keeps the fight and result text off the screen for the same frame.
            return;
        }

        // "FIGHT!" text
        if (DuelClientState.shouldShowFight() && elapsed < FIGHT_DISPLAY_MS) {
            String text = class_2561.method_43471("novateams.duel.fight").getString();
            float scale = 3.0f;
            int textW = mc.field_1772.method_1727(text);
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(scale, scale, 1.0f);
            int x = (int) ((screenW / scale - textW) / 2);
            int y = (int) ((screenH / scale - 9) / 2) - 10;
            graphics.method_51433(mc.field_1772, text, x, y, style().cancelColor(), true);
            graphics.method_51448().method_22909();
            return;
        }

        // Result display
        String winner = DuelClientState.getWinnerName();
        if (winner != null && elapsed < RESULT_DISPLAY_MS) {
            // "Battle Over!" in big, winner name below
            float bigScale = 2.0f;
            String battleOver = class_2561.method_43471("novateams.duel.battle_over").getString();
            String winnerText = class_2561.method_43469("novateams.duel.winner", winner).getString();

            int battleOverW = mc.field_1772.method_1727(battleOver);
            int winnerTextW = mc.field_1772.method_1727(winnerText);

            graphics.method_51448().method_22903();
            graphics.method_51448().method_22905(bigScale, bigScale, 1.0f);

            int battleOverX = (int) ((screenW / bigScale - battleOverW) / 2);
            int winnerTextX = (int) ((screenW / bigScale - winnerTextW) / 2);
            // Subtracting 9 * 2 centres both lines together; the winner line then sits 9 + 2
            // scaled units below the first.
            int baseY = (int) ((screenH / bigScale - 9 * 2) / 2) - 10;

            graphics.method_51433(mc.field_1772, battleOver, battleOverX, baseY, style().accentDim(), true);
            graphics.method_51433(mc.field_1772, winnerText, winnerTextX, baseY + 9 + 2, style().confirmColor(), true);

            graphics.method_51448().method_22909();
        }
    }
}
