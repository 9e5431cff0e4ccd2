/*
 * Runs the core module against a host with one joined player, Alice, started fresh in start and
 * stopped in stop. Balance syncs are sent to Alice and read back from the client stores.
 * Screenshots are scanned for a pixel exactly equal to COIN to find where the balance widget is
 * drawn. The economy facade, the theme registry and the currency formatter are called directly
 * through their static methods.
 */
package net.ralledor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ralledor.core.economy.BalanceSyncPayload;
import net.ralledor.core.economy.EconomyProvider;
import net.ralledor.core.economy.EconomyService;
import net.ralledor.core.render.BalanceData;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.core.util.NovaStringUtils;
import standin.Host;

class CoreJobsTest {
    /**
     * Matched with == against getRGB, which returns ARGB, so a pixel of any other value, such as a
     * blended edge, does not count.
     */
    private static final int COIN = 0xFFFFD700;
    private Host host;

    @BeforeEach
    void start() {
        host = Host.start(System.out);
        host.run("join Alice");
    }

    @AfterEach
    void stop() {
        host.run("stop");
    }

    /**
     * The tests read the client stores and take screenshots right after this call, with no tick
     * run in between.
     */
    private void sync(long balance) {
        ServerPlayNetworking.send(host.player("Alice"), new BalanceSyncPayload(balance));
    }

    /** Whether a coin-coloured pixel lies in the rectangle of the screenshot (window pixels). */
    private static boolean coinIn(BufferedImage image, int x1, int y1, int x2, int y2) {
        // Bounds are half-open, x1 to x2−1 and y1 to y2−1, in window pixels, and the loop returns
        // on the first match.
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (image.getRGB(x, y) == COIN) return true;
            }
        }
        return false;
    }

    @Test
    void balanceSyncReachesTheClientStores() {
        sync(777);
        assertTrue(EconomyService.isClientSynced());
        assertEquals(777, EconomyService.getClientBalance());
        assertEquals(777, BalanceData.get());
        assertTrue(BalanceData.isVisible());
    }

    @Test
    void hudDrawsTheCoinBottomRightOnlyOnceSynced() {
        // The widget is hidden first, so the wider corner area, 1000–1280 by 560–720, must hold no
        // coin before the sync.
        BalanceData.hide();
        assertFalse(coinIn(host.screenshot(null), 1000, 560, 1280, 720));
        sync(12345);
        assertTrue(coinIn(host.screenshot(null), 1100, 600, 1280, 700));
        assertEquals("12.3k", NovaStringUtils.formatCurrency(BalanceData.get()));
    }

    @Test
    void inventoryScreenDrawsTheWidgetAndItsTooltip() {
        sync(12345);
        host.run("key key.inventory");
        // panel at (232, 97) of the 640x360 GUI; the widget sits 126 right and 62 down
        BufferedImage plain = host.screenshot(null);
        // The widget corner is (232+126, 97+62) = (358, 159) in GUI units, and the widget is 12
        // wide. Each value is doubled because the 1280x720 screenshot is twice the 640x360 GUI.
        assertTrue(coinIn(plain, 2 * 358, 2 * 159, 2 * 370, 2 * 171));
        // The click at (362, 163) lands inside the widget. The pixel at GUI (380, 154), window
        // (760, 308), lies right of and above the widget and must change once the tooltip shows.
        host.run("click 362 163");
        BufferedImage hovered = host.screenshot(null);
        assertNotEquals(plain.getRGB(2 * 380, 2 * 154), hovered.getRGB(2 * 380, 2 * 154));
    }

    @Test
    void economyFacadeGoesToTheProviderAndThrowsWithoutOne() {
        UUID player = UUID.randomUUID();
        // With no provider set, each facade call throws IllegalStateException.
        EconomyService.setProvider(null);
        assertThrows(IllegalStateException.class, () -> EconomyService.getBalance(player));
        assertThrows(IllegalStateException.class, () -> EconomyService.addBalance(player, 1));
        assertThrows(IllegalStateException.class, () -> EconomyService.takeBalance(player, 1));
        assertThrows(IllegalStateException.class, () -> EconomyService.setBalance(player, 1));

        Map<UUID, Long> balances = new HashMap<>();
        EconomyService.setProvider(new EconomyProvider() {
            public long getBalance(UUID p) { return balances.getOrDefault(p, 0L); }
            public void addBalance(UUID p, long amount) { balances.merge(p, amount, Long::sum); }
            public boolean takeBalance(UUID p, long amount) {
                if (getBalance(p) < amount) return false;
                addBalance(p, -amount);
                return true;
            }
            public void setBalance(UUID p, long amount) { balances.put(p, amount); }
        });
        // Trace: set 100, add 50 makes 150, and taking 120 leaves 30. Taking 31 then fails because
        // 30 < 31, so 30 remains.
        EconomyService.setBalance(player, 100);
        EconomyService.addBalance(player, 50);
        assertTrue(EconomyService.takeBalance(player, 120));
        assertFalse(EconomyService.takeBalance(player, 31));
        assertEquals(30, EconomyService.getBalance(player));
        // Clears the static provider so later tests start without one.
        EconomyService.setProvider(null);
    }

    @Test
    void themesAreRegisteredInOrderAndTheFirstIsActive() {
        assertEquals("[novashop, novateams, novamusic, novasguild]",
                ThemeManager.all().stream().map(t -> t.getId()).toList().toString());
        // The first registered id, novashop, is active, and a failed setActive leaves it active,
        // as the last line checks.
        assertSame(ThemeManager.get("novashop"), ThemeManager.active());
        assertTrue(ThemeManager.has("novateams"));
        assertThrows(IllegalArgumentException.class, () -> ThemeManager.get("nope"));
        assertThrows(IllegalArgumentException.class, () -> ThemeManager.setActive("nope"));
        assertSame(ThemeManager.get("novashop"), ThemeManager.active());
    }

    @Test
    void currencyIsFormattedCompactly() {
        // Below 1000 the number is printed whole. A trailing .0 is dropped (1000 → 1k),
        // three-digit thousands lose the decimal (123456 → 123k), and negatives keep their sign.
        assertEquals("500", NovaStringUtils.formatCurrency(500));
        assertEquals("1.2k", NovaStringUtils.formatCurrency(1234));
        assertEquals("1k", NovaStringUtils.formatCurrency(1000));
        assertEquals("123k", NovaStringUtils.formatCurrency(123_456));
        assertEquals("1.2M", NovaStringUtils.formatCurrency(1_234_567));
        assertEquals("-1.5k", NovaStringUtils.formatCurrency(-1500));
    }
}
