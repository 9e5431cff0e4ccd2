/*
 * Holds the client's copy of duel state in static fields, written by applyEvent from server
 * payloads and read through getters by the duel HUD and arena renderers. COUNTDOWN and FIGHT mark
 * the player as in a duel, RESULT ends the duel, records the winner and drops the arena.
 * ARENA_START stores the arena and ARENA_CLEAR drops it. displayStartTime is restamped only by
 * COUNTDOWN, FIGHT and RESULT, so the HUD timers measure from the latest of those three, and clear
 * resets every field.
 */
package net.ralledor.novateams.client;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.ralledor.novateams.network.DuelEventS2CPayload;

/**
 * Client-side duel state synced from server. Tracks active duels,
 * countdown progress, and result display.
 */
@Environment(EnvType.CLIENT)
public final class DuelClientState {

    /**
     * True from a COUNTDOWN or FIGHT event until RESULT, clear(), or an ARENA_CLEAR that arrives
     * while no winner is recorded.
     */
    private static boolean inDuel = false;
    private static UUID opponentUuid = null;
    private static String opponentName = "";

    // Countdown / display state
    private static int countdownValue = 0;
    private static boolean showFight = false;
    private static String winnerName = null;
    /**
     * Epoch milliseconds from the client clock; it is set to 0 only by clear().
     */
    private static long displayStartTime = 0;

    // Arena data
    private static boolean arenaActive = false;
    /**
     * These fields mean something only while arenaActive is true; clearArena zeroes them and nulls
     * the dimension.
     */
    private static double arenaCenterX;
    private static double arenaCenterY;
    private static double arenaCenterZ;
    private static float arenaRadius;
    private static class_2960 arenaDimension;

    private DuelClientState() {
    }

    public static void applyEvent(DuelEventS2CPayload payload) {
        switch (payload.eventType()) {
            case COUNTDOWN -> {
                inDuel = true;
                opponentUuid = payload.opponentUuid();
                opponentName = payload.opponentName();
                countdownValue = payload.value();
                showFight = false;
                winnerName = null;
                displayStartTime = System.currentTimeMillis();
            }
            case FIGHT -> {
                inDuel = true;
                opponentUuid = payload.opponentUuid();
                opponentName = payload.opponentName();
                // Zeroing the countdown keeps the HUD's countdown branch from taking priority over
                // the fight text.
                countdownValue = 0;
                showFight = true;
                winnerName = null;
                displayStartTime = System.currentTimeMillis();
            }
            // opponentName is left as it was; only the opponent uuid is cleared.
            case RESULT -> {
                inDuel = false;
                opponentUuid = null;
                countdownValue = 0;
                showFight = false;
                winnerName = payload.opponentName(); // reused as "winner name" in result events
                displayStartTime = System.currentTimeMillis();
                clearArena();
            }
            // Arena events change neither the duel flags nor displayStartTime, so they never
            // restart a HUD timer.
            case ARENA_START -> {
                arenaActive = true;
                arenaCenterX = payload.arenaCenterX();
                arenaCenterY = payload.arenaCenterY();
                arenaCenterZ = payload.arenaCenterZ();
                arenaRadius = payload.arenaRadius();
                arenaDimension = payload.arenaDimension();
            }
            case ARENA_CLEAR -> {
                clearArena();
                // winnerName is reset only by COUNTDOWN, FIGHT or clear(), so once a RESULT has
                // arrived every later ARENA_CLEAR skips this block until the next duel starts.
                if (winnerName == null) {
                    // Clear any lingering duel state (but not result display)
                    inDuel = false;
                    opponentUuid = null;
                    opponentName = "";
                    countdownValue = 0;
                    showFight = false;
                }
            }
        }
    }

    public static boolean isInDuel() {
        return inDuel;
    }

    public static UUID getOpponentUuid() {
        return opponentUuid;
    }

    public static String getOpponentName() {
        return opponentName;
    }

    public static int getCountdownValue() {
        return countdownValue;
    }

    public static boolean shouldShowFight() {
        return showFight;
    }

    public static String getWinnerName() {
        return winnerName;
    }

    public static long getDisplayStartTime() {
        return displayStartTime;
    }

    public static boolean hasArena() {
        return arenaActive;
    }

    public static double getArenaCenterX() {
        return arenaCenterX;
    }

    public static double getArenaCenterY() {
        return arenaCenterY;
    }

    public static double getArenaCenterZ() {
        return arenaCenterZ;
    }

    public static float getArenaRadius() {
        return arenaRadius;
    }

    public static class_2960 getArenaDimension() {
        return arenaDimension;
    }

    /**
     * Resets only the arena; duel and display fields are left as they are.
     */
    public static void clearArena() {
        arenaActive = false;
        arenaCenterX = 0;
        arenaCenterY = 0;
        arenaCenterZ = 0;
        arenaRadius = 0;
        arenaDimension = null;
    }

    public static void clear() {
        inDuel = false;
        opponentUuid = null;
        opponentName = "";
        countdownValue = 0;
        showFight = false;
        winnerName = null;
        displayStartTime = 0;
        clearArena();
    }
}
