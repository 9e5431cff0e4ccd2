/*
 * Checks the client side of the party features as Alice sees them: startup registration, the
 * client stores fed by the server, the party HUD, duel HUD, ping key, markers and container
 * sharing. Each test starts a new world where Alice leads a party with Bob. Screenshots are then
 * compared pixel by pixel against WORLD, and any other value in a checked area counts as something
 * drawn. Settings forced by the server are reset in stop, and tests that edit HudConfig or
 * NovaTeamsClientConfig reload them from disk at the end.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.novateams.client.DuelClientState;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.HudConfig;
import net.ralledor.novateams.client.NovaTeamsClientConfig;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PartyNetwork;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.party.WorldPingType;

/** The local client (Alice): its start, state, HUD, keys and the client mixins. */
class ClientTest extends HostTest {
    private static final int WORLD = 0xFF3A5F3A;
    private final class_310 client = class_310.method_1551();

    @BeforeEach
    void startWithAPartyOfTwo() throws Exception {
        startNewWorld("join Alice", "join Bob", "Alice /party invite Bob", "Bob /party accept Alice", "tick 1");
    }

    @AfterEach
    void stop() throws Exception {
        // null lifts the server's forced HUD visibility instead of forcing it on or off.
        setting("forceClient.hudVisible", null);
        setting("forceClient.lockHudToggle", false);
        run("stop");
    }

    /**
     * The inverse of a colour search: returns true as soon as one pixel in the half-open rectangle
     * differs from WORLD.
     */
    private static boolean drawn(BufferedImage image, int x1, int y1, int x2, int y2) {
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (image.getRGB(x, y) != WORLD) return true;
            }
        }
        return false;
    }

    private boolean hudShown() {
        // A fixed window area inside the HUD at its saved layout. The layout test checks that this
        // area empties when the HUD is moved.
        return drawn(host.screenshot(null), 140, 55, 160, 65);
    }

    private int entityAt(double x, double z) {
        // Matches only entities whose x and z equal the given values exactly, so callers pass the
        // whole or half coordinates the entities were placed at.
        return host.player("Alice").method_37908().entities().stream()
                .filter(e -> e.method_23317() == x && e.method_23321() == z).findFirst().orElseThrow().method_5628();
    }

    @Test
    void theClientStartsWithItsThemeConfigsKeysAndReceivers() {
        // The novateams theme is active, both config files exist after start, and each of the four
        // key ids is registered.
        assertEquals(ThemeManager.get("novateams"), ThemeManager.active());
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("novateams-client.json")));
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("novateams-hud.json")));
        for (String key : new String[] {"toggle_hud", "edit_hud", "party_screen", "ping"}) {
            assertNotNull(KeyBindingHelper.byId("key.novateams." + key));
        }
        assertTrue(PartyClientState.isInParty(), "the receivers got the party");
        assertTrue(ServerSettingsClientState.isMarkersEnabled());
        assertTrue(hudShown(), "the HUD callback draws the party");
    }

    @Test
    void theClientStateHoldsWhatTheServerSentUntilADisconnect() throws Exception {
        // The two members are Alice and Bob. Hurting Bob by 5 takes his 20 to 15, and his one
        // effect is listed.
        assertEquals(2, PartyClientState.getMembers().size());
        run("Bob hurt 5", "Bob effect speed 10");
        PartyClientState.MemberInfo bob = PartyClientState.getMembers().stream().filter(m -> m.name().equals("Bob")).findFirst().orElseThrow();
        assertEquals(15, bob.health());
        assertEquals(1, bob.effects().size());
        // Ten ticks pass before Bob's new dimension is read on Alice's client.
        run("Bob move 30 70 5 the_nether", "tick 10");
        assertEquals("the_nether", PartyClientState.getDimension(uuid("Bob")).method_12832());
        run("Bob /party invite Alice");
        run("spawn zombie 0 64 8");
        // Counts the sounds played so far, so that get(before) is the first sound after this
        // point, which the ping below must produce.
        int before = client.method_1483().played().size();
        host.run("Bob move 2 64 0 overworld");
        // Alice leaves and Bob invites her, and after 20 ticks his invite is first in her pending
        // list.
        run("Alice /party leave", "Bob /party invite Alice", "tick 20");
        assertEquals("Bob", PartyClientState.getPendingInvites().get(0).leaderName());
        run("Bob /party accept Alice");
        assertTrue(run("Alice /party accept Bob").contains("[Alice, action bar] You joined the party."));
        PartyNetwork.requestDuel(uuid("Bob"));
        run("Bob /duel accept Alice", "tick 1");
        assertTrue(DuelClientState.hasArena());
        // Looking at the zombie marks it, and looking at the ground at (4, 64, 4) places a GO
        // ping.
        run("Alice look 0 65 8", "key key.novateams.ping");
        assertEquals(1, EntityMarkClientState.getActiveMarks().size());
        run("Alice look 4 64 4", "key key.novateams.ping");
        assertEquals(WorldPingType.GO, WorldPingClientState.getActivePings().get(0).type());
        assertEquals(class_3417.field_14622.comp_349(), client.method_1483().played().get(before), "a new ping plays its sound");

        // The HUD lock reaches the client. After Alice disconnects, every client store is empty
        // and the lock is lifted.
        setting("forceClient.lockHudToggle", true);
        assertTrue(ServerSettingsClientState.isHudToggleLocked());
        run("leave Alice");
        assertFalse(PartyClientState.isInParty());
        assertTrue(PartyClientState.getMembers().isEmpty());
        assertFalse(DuelClientState.hasArena());
        assertFalse(DuelClientState.isInDuel());
        assertTrue(EntityMarkClientState.getActiveMarks().isEmpty());
        assertTrue(WorldPingClientState.getActivePings().isEmpty());
        assertFalse(ServerSettingsClientState.isHudToggleLocked());
        // Alice joins again before stop runs.
        run("join Alice");
    }

    @Test
    void thePartyHudFollowsItsLayoutAndTheHudKey() throws Exception {
        assertTrue(hudShown());
        // The key hides and shows the HUD. With the toggle locked the HUD stays shown, and forcing
        // hudVisible false hides it regardless.
        run("key key.novateams.toggle_hud");
        assertFalse(hudShown());
        run("key key.novateams.toggle_hud");
        assertTrue(hudShown());

        setting("forceClient.lockHudToggle", true);
        run("key key.novateams.toggle_hud");
        assertTrue(hudShown(), "the server locks the toggle");
        setting("forceClient.lockHudToggle", false);
        setting("forceClient.hudVisible", false);
        assertFalse(hudShown(), "the server hides the HUD");
        setting("forceClient.hudVisible", null);

        // These fields change only in memory, and the HUD is drawn at the new place away from the
        // default area. load below rereads the saved file and undoes the change.
        HudConfig.get().hudX = 100;
        HudConfig.get().hudY = 50;
        HudConfig.get().hudScale = 2.0f;
        BufferedImage moved = host.screenshot(null);
        assertTrue(drawn(moved, 390, 180, 410, 190));
        assertFalse(drawn(moved, 140, 55, 160, 65));
        HudConfig.load();

        // Bob is downed by 30 damage. After he respawns, the bar pixel must have the given value,
        // and both the bar and the head pixels must differ from the downed screenshot.
        run("Bob hurt 30", "tick 10");
        BufferedImage downed = host.screenshot(null);
        run("respawn Bob", "tick 10");
        Thread.sleep(200); // the bar eases up from 0
        BufferedImage alive = host.screenshot(null);
        assertEquals(0xFFEE3333, alive.getRGB(80, 101), "Bob's health bar");
        assertNotEquals(alive.getRGB(80, 101), downed.getRGB(80, 101), "no bar while downed");
        assertNotEquals(alive.getRGB(24, 90), downed.getRGB(24, 90), "the tint and the skull on his head");
    }

    @Test
    void clicksOnTheHudWithChatOpen() {
        // Clicks are in GUI units. They are made with chat open, which is the case this test
        // covers.
        run("key key.chat");
        run("click 97 21");
        assertTrue(PartyClientState.isPvpEnabled(), "the PvP skull");
        run("click 109 21");
        assertTrue(PartyClientState.isXpSharingEnabled(), "the XP toggle");
        int color = PartyManager.getInstance().getParty(uuid("Alice")).orElseThrow().getMemberColor(uuid("Alice"));
        // Clicking one's own head cycles the member colour, as cycleColor does.
        run("click 18 21");
        assertNotEquals(color, PartyManager.getInstance().getParty(uuid("Alice")).orElseThrow().getMemberColor(uuid("Alice")), "one's own head");
        // Clicking Bob's row copies his name to the clipboard and reports it on the action bar.
        assertTrue(run("click 40 44").contains("[Alice, action bar] Copied name: Bob"));
        assertEquals("Bob", client.field_1774.clipboard());
    }

    @Test
    void theDuelHudShowsTheCountdownTheFightAndTheWinner() {
        // The area around the window centre (640, 360) is empty before the duel. It then shows the
        // countdown and FIGHT, and later the winner over a wider area.
        assertFalse(drawn(host.screenshot(null), 560, 260, 720, 400));
        PartyNetwork.requestDuel(uuid("Bob"));
        run("Bob /duel accept Alice", "tick 1");
        assertTrue(drawn(host.screenshot(null), 560, 260, 720, 400), "3");
        run("tick 60");
        assertTrue(DuelClientState.shouldShowFight());
        assertTrue(drawn(host.screenshot(null), 560, 260, 720, 400), "FIGHT");
        // Alice at 1 health loses to Bob's hit, which ends the duel with Bob as winner.
        host.player("Alice").method_6033(1);
        run("Bob attack Alice");
        assertEquals("Bob", DuelClientState.getWinnerName());
        assertTrue(drawn(host.screenshot(null), 500, 260, 780, 400), "the winner");
    }

    @Test
    void thePingKeyPingsOrMarksWhatThePlayerLooksAt() {
        // The ping is GO on plain ground and LOOT on a chest. On the chest it is centred on the
        // block, so z is -4 + 0.5, and on a dropped item the ping takes the item's x.
        run("Alice look 4 64 4", "key key.novateams.ping");
        assertEquals(WorldPingType.GO, WorldPingClientState.getActivePings().get(0).type());
        run("chest 0 64 -4 diamond", "Alice look 0.5 64.5 -3.5", "key key.novateams.ping");
        assertEquals(WorldPingType.LOOT, WorldPingClientState.getActivePings().get(0).type());
        assertEquals(-4, WorldPingClientState.getActivePings().get(0).z() - 0.5, 0.01);
        run("drop diamond -3 64 0");
        run("Alice look -3 64.1 0", "key key.novateams.ping");
        assertEquals(-3, WorldPingClientState.getActivePings().get(0).x(), 0.01);
        // Holding Alt with the ping key marks the item instead of pinging it.
        run("hold alt", "key key.novateams.ping", "release alt");
        assertTrue(EntityMarkClientState.getActiveMarks().containsKey(entityAt(-3, 0)), "with Alt the item is marked");
        run("spawn zombie 0 64 8", "Alice look 0 65 8", "key key.novateams.ping");
        assertTrue(EntityMarkClientState.getActiveMarks().containsKey(entityAt(0, 8)));

        // aiming at one's own mark, then at one's own ping, clears them
        run("Alice look 0 66.65 8", "key key.novateams.ping");
        assertTrue(EntityMarkClientState.getActiveMarks().isEmpty());
        run("Alice look -3 65.09 0", "key key.novateams.ping");
        assertTrue(WorldPingClientState.getActivePings().isEmpty());
        // A chest placed between Alice and the zombie stops the mark, so the key pings the chest
        // with LOOT instead.
        run("chest 0 64 4", "Alice look 0 64.2 8", "key key.novateams.ping");
        assertTrue(EntityMarkClientState.getActiveMarks().isEmpty(), "the zombie behind the chest");
        assertEquals(WorldPingType.LOOT, WorldPingClientState.getActivePings().get(0).type());
    }

    @Test
    void theHudShowsOffScreenPingsAtTheEdgeAndTheDistanceUnderTheCrosshair() {
        // plain is taken before any ping. After pinging (4, 64, 4) and turning away, any changed
        // pixel outside the top-left 240x140, which holds the party HUD, counts as the edge badge.
        run("Alice look -20 64 0");
        BufferedImage plain = host.screenshot(null);
        run("Alice look 4 64 4", "key key.novateams.ping", "Alice look -20 64 0");
        BufferedImage edge = host.screenshot(null);
        boolean badge = false;
        for (int x = 0; x < 1280; x++) {
            for (int y = 0; y < 720; y++) {
                if ((x > 240 || y > 140) && edge.getRGB(x, y) != plain.getRGB(x, y)) badge = true;
            }
        }
        assertTrue(badge, "the ping behind the player is shown at the edge");
        assertFalse(drawn(host.screenshot(null), 600, 360, 680, 420));
        // Aiming at the ping shows its distance in the area just below the window centre.
        run("Alice look 4 65.09 4");
        assertTrue(drawn(host.screenshot(null), 600, 360, 680, 420), "the distance below the crosshair");
    }

    @Test
    void partyMarkersAsDotsOrGlow() {
        // Bob stands in view 8 blocks ahead. The class_286.vertices value must grow while his dot
        // is drawn and stay the same with markers off.
        run("Bob move 2 64 8", "Alice look 2 65 8");
        NovaTeamsClientConfig.get().markerMode = "dots";
        long before = class_286.vertices;
        host.screenshot(null);
        assertTrue(class_286.vertices > before, "PartyWorldRenderer drew Bob's dot");
        NovaTeamsClientConfig.get().markerMode = "off";
        before = class_286.vertices;
        host.screenshot(null);
        assertEquals(before, class_286.vertices);

        // In glow mode, Bob's client entity reports method_5851 true, and method_22861 equals his
        // party colour with the alpha byte masked off. The local player reports false, and a
        // marked zombie true.
        NovaTeamsClientConfig.get().markerMode = "glow";
        class_1297 bob = client.field_1687.method_8469(host.player("Bob").method_5628());
        assertTrue(bob.method_5851());
        assertEquals(PartyClientState.getColorForUuid(uuid("Bob")).getAsInt() & 0xFFFFFF, bob.method_22861());
        assertFalse(client.field_1724.method_5851(), "not oneself");
        run("spawn zombie 0 64 8", "Alice look 0 65 8", "key key.novateams.ping");
        assertTrue(client.field_1687.method_8469(entityAt(0, 8)).method_5851(), "a marked mob glows");
        // Rereading the config undoes the markerMode changes.
        NovaTeamsClientConfig.load();
    }

    @Test
    void altMiddleClickOnAContainerSlotSharesTheItem() {
        // The use key opens the chest, and the middle click at GUI (248, 123) is aimed at its
        // diamond slot.
        run("chest 0 64 -3 diamond", "Alice look 0.5 64.5 -2.5", "key key.use");
        assertNotNull(client.field_1755);
        assertFalse(run("click 248 123 middle").contains("shares"), "without Alt");
        // With Alt held, the share line reaches both party members.
        String shared = run("hold alt", "click 248 123 middle", "release alt");
        assertTrue(shared.contains("[Alice] Alice shares [Diamond] {Diamond x1}"), shared);
        assertTrue(shared.contains("[Bob] Alice shares [Diamond] {Diamond x1}"));
        run("key escape");
        assertNull(client.field_1755);
        // No assertion follows, so outside a party this sequence fails the test only if it throws.
        run("Alice /party leave", "key key.use", "hold alt", "click 248 123 middle", "release alt");
    }
}
