/*
 * Drives the client screens with simulated keys, clicks at fixed GUI coordinates, scrolls, drags
 * and typed text, all as the client player Alice. It then checks server state, the client config
 * files and the screen open in field_1755. The clicks hit fixed positions in each layout, so
 * moving a widget breaks them. Each test starts a new world with three players, and the teardown
 * clears the forced marker mode because the server config persists across tests.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.ralledor.novateams.client.HudConfig;
import net.ralledor.novateams.client.HudEditScreen;
import net.ralledor.novateams.client.NovaTeamsClient;
import net.ralledor.novateams.client.NovaTeamsClientConfig;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PartyScreen;
import net.ralledor.novateams.client.PartySettingsScreen;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.PartyManager;

/** The screens, opened, clicked and typed into as a player would. */
class ScreensTest extends HostTest {
    private final class_310 client = class_310.method_1551();

    @BeforeEach
    void startWithThreePlayers() throws Exception {
        startNewWorld("join Alice", "join Bob", "join Carol");
    }

    @AfterEach
    void stop() throws Exception {
        // A null value writes JSON null, which removes the forced marker mode.
        setting("forceClient.markerMode", null);
        run("stop");
    }

    private boolean inParty(String name) {
        return PartyManager.getInstance().isInParty(uuid(name));
    }

    @Test
    void thePartyScreenInvitesAndCreates() {
        // With the chat open, the party screen key must not replace it.
        run("key key.chat", "key key.novateams.party_screen");
        assertInstanceOf(class_408.class, client.field_1755, "only with no screen open");
        run("key escape", "key key.novateams.party_screen");
        assertInstanceOf(PartyScreen.class, client.field_1755);

        // Types into the search field at 320,108, and the invite button at 408,134 then does
        // nothing because no name matches.
        run("click 320 108", "type zzz");
        run("click 408 134");
        assertFalse(inParty("Alice"), "nobody matches the search, so there is nobody to invite");
        // Three backspaces clear "zzz" before "car" is typed.
        run("click 320 108", "key backspace", "key backspace", "key backspace", "type car");
        assertTrue(run("click 408 134").contains("[Carol] Alice invites you to a party."), "the search leaves Carol only");
        assertTrue(inParty("Alice"), "the invite made a party");

        // Five more players overflow the list, so one scroll notch down is needed to reach Create
        // at 210,274.
        run("Alice /party leave", "join Dave", "join Erin", "join Finn", "join Gina", "join Hank", "key escape",
                "key key.novateams.party_screen", "scroll 320 200 -1", "click 210 274");
        assertTrue(inParty("Alice"), "Create, under Hank's row cut off at the list's bottom");
    }

    @Test
    void thePartyScreenAcceptsAndDeclinesInvitations() {
        // The click at 343,277 brings up the invitation rows used by the next two clicks.
        run("Bob /party invite Alice", "Carol /party invite Alice", "key key.novateams.party_screen", "click 343 277");
        assertTrue(run("click 427 110").contains("[Bob, action bar] Alice declined your party invite."));
        // Both clicks hit the row at y 110, which holds Carol's invite once Bob's is declined.
        assertTrue(run("click 412 110").contains("[Alice, action bar] You joined the party."));
        assertEquals(uuid("Carol"), PartyClientState.getLeaderUuid());
    }

    @Test
    void theRosterKicksPromotesMessagesAndDisbands() {
        run("Alice /party invite Bob", "Bob /party accept Alice", "Alice /party invite Carol", "Carol /party accept Alice");
        run("key key.novateams.party_screen");
        run("click 427 169");
        assertTrue(inParty("Carol"), "the first click only arms the kick");
        // The kick needs a second click on the same spot.
        assertTrue(run("click 427 169").contains("[Carol] You were kicked from the party."));

        int color = PartyManager.getInstance().getParty(uuid("Alice")).orElseThrow().getMemberColor(uuid("Alice"));
        // The click at 428,122 is Alice's colour swatch.
        run("click 428 122");
        assertNotEquals(color, PartyManager.getInstance().getParty(uuid("Alice")).orElseThrow().getMemberColor(uuid("Alice")), "the swatch");

        // without the right to teleport, the row has message, duel, promote and kick
        run("click 395 145");
        assertTrue(DuelManager.getInstance().hasPendingInviteFrom(uuid("Bob"), uuid("Alice")), "duel");
        // The message button opens the chat prefilled with the whisper command.
        run("click 379 145");
        assertEquals("/msg Bob ", ((class_408) client.field_1755).text(), "message");
        // Escape closes the chat, and the key reopens the party screen.
        run("key escape", "key key.novateams.party_screen");

        // an operator in a world with cheats gets the teleport button with the next sync
        run("op Alice", "cheats on", "click 428 122", "Bob move 30 64 30", "tick 1", "click 395 145");
        assertEquals(30, host.player("Alice").method_23317(), "teleport");

        // With the teleport button added, promote sits at 411,145.
        run("click 411 145");
        assertTrue(PartyManager.getInstance().getParty(uuid("Bob")).orElseThrow().isLeader(uuid("Bob")), "promote");
        // Bob hands leadership back so Alice can disband, and the disband also takes two clicks.
        run("Bob /party promote Alice", "click 401 277");
        assertTrue(inParty("Alice"), "the first click only arms the disband");
        assertTrue(run("click 401 277").contains("[Bob, action bar] The party was disbanded."));

        run("Alice /party invite Bob", "Bob /party accept Alice", "key escape", "key key.novateams.party_screen");
        assertTrue(run("click 322 277").contains("[Alice, action bar] You left the party."));
    }

    @Test
    void thePartySettingsChangeAndKeepTheClientSettings() throws Exception {
        run("key key.novateams.party_screen");
        // Kept so the test can check that Back returns to this same instance.
        class_437 party = client.field_1755;
        run("click 436 83");
        assertInstanceOf(PartySettingsScreen.class, client.field_1755);

        // The marker mode buttons sit at 367,99 for glow and 418,99 for off.
        run("click 367 99");
        assertEquals("glow", NovaTeamsClientConfig.get().markerMode);
        run("click 418 99");
        assertEquals("off", NovaTeamsClientConfig.get().markerMode);
        // The test expects ten clicks down to reach the floor of 0.05 and twenty-five up to reach
        // 0.50.
        for (int i = 0; i < 10; i++) run("click 392 121");
        assertEquals(0.05f, NovaTeamsClientConfig.get().dotSize, 0.001);
        for (int i = 0; i < 25; i++) run("click 433 121");
        assertEquals(0.50f, NovaTeamsClientConfig.get().dotSize, 0.001);
        run("click 217 159");
        assertFalse(NovaTeamsClient.isHudVisibleLocal());
        run("click 217 159");
        assertTrue(NovaTeamsClient.isHudVisibleLocal());

        // While the server forces a mode, clicking glow must leave the local setting at off.
        setting("forceClient.markerMode", "dots");
        run("click 367 99");
        assertEquals("off", NovaTeamsClientConfig.get().markerMode, "locked while the server forces it");
        // Back at 423,63 prints nothing.
        assertTrue(run("click 423 63").isEmpty());
        assertSame(party, client.field_1755, "Back returns to the party screen");

        // Changing the value in memory and then loading it shows that "off" and 0.50 were written
        // to disk.
        NovaTeamsClientConfig.get().markerMode = "dots";
        NovaTeamsClientConfig.load();
        assertEquals("off", NovaTeamsClientConfig.get().markerMode, "written and read back");
        assertEquals(0.50f, NovaTeamsClientConfig.get().dotSize, 0.001);
    }

    @Test
    void theHudEditorMovesAndScalesTheHud() {
        run("key key.novateams.edit_hud");
        assertInstanceOf(HudEditScreen.class, client.field_1755);
        // The drag moves the HUD by 100 and 50, to 105,55, and three scroll notches up give a
        // scale of 1.15.
        run("drag 10 10 110 60");
        run("scroll 200 100 3");
        run("key escape");
        // Escape saves the layout, and loading it reads the file back.
        HudConfig.load();
        assertEquals(105, HudConfig.get().hudX);
        assertEquals(55, HudConfig.get().hudY);
        assertEquals(1.15f, HudConfig.get().hudScale, 0.001);

        // A drag off the screen and 40 notches up must clamp the scale to 2.0 and keep the
        // position inside the 640 by 360 screen.
        run("key key.novateams.edit_hud", "drag 110 60 900 900", "scroll 200 100 40", "key escape");
        HudConfig.load();
        assertEquals(2.0f, HudConfig.get().hudScale, 0.001);
        assertTrue(HudConfig.get().hudX >= 0 && HudConfig.get().hudX < 640, "kept within the screen");
        assertTrue(HudConfig.get().hudY >= 0 && HudConfig.get().hudY < 360);
        // Forty notches down clamp the scale to 0.5, checked here without reloading the file.
        run("key key.novateams.edit_hud", "scroll 200 100 -40", "key escape");
        assertEquals(0.5f, HudConfig.get().hudScale, 0.001);
    }

    @Test
    void modMenuOpensThePartySettingsOverTheCurrentScreen() {
        run("key key.novateams.party_screen");
        class_437 party = client.field_1755;
        // Mod Menu opens the settings over the party screen, and Escape must return to that same
        // instance.
        run("modmenu");
        assertInstanceOf(PartySettingsScreen.class, client.field_1755);
        run("key escape");
        assertSame(party, client.field_1755);
    }
}
