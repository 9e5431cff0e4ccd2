/*
 * Drives party features from the local client, Alice, through PartyNetwork calls and raw C2S
 * payloads. It then checks the server's party and duel managers, the client state stores, and the
 * chat and action-bar lines that run() returns. Each test starts in a new world where Alice leads
 * a party with Bob, and Carol is online without a party. Server settings a test changes are put
 * back in stop before the host stops. Health numbers are traced from 20, with each plain attack
 * here taking 4.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.ralledor.novateams.client.DuelClientState;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PartyNetwork;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.network.EntityMarkC2SPayload;
import net.ralledor.novateams.network.WorldPingC2SPayload;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.party.WorldPingType;

/** Party actions sent by the local client (Alice), and what the game does through the mixins. */
class ActionsTest extends HostTest {
    @BeforeEach
    void startWithAPartyOfTwo() throws Exception {
        startNewWorld("join Alice", "join Bob", "join Carol", "Alice /party invite Bob", "Bob /party accept Alice");
    }

    @AfterEach
    void stop() throws Exception {
        // Restores every feature flag and the friendly-fire mode this class changes, so a test
        // that turned one off does not leave it off for the next.
        for (String flag : new String[] {"partyCreate", "duels", "xpSharing", "markers", "teleport"}) setting("features." + flag, true);
        setting("friendlyFireMode", "TOGGLE");
        run("stop");
    }

    private Party party() {
        // orElseThrow fails the test at once if Alice has no party, instead of passing a null on
        // to the assertions.
        return PartyManager.getInstance().getParty(uuid("Alice")).orElseThrow();
    }

    private float health(String name) {
        return host.player(name).method_6032();
    }

    @Test
    void partyActionsFromTheClient() throws Exception {
        // A random UUID matches no online player, so the server answers "Player not found." run()
        // with no commands is used here to read the replies to the calls above it.
        PartyNetwork.invite(UUID.randomUUID());
        assertTrue(run().contains("[Alice] Player not found."));
        PartyNetwork.invite(uuid("Carol"));
        assertTrue(run("Carol /party accept Alice").contains("[Carol, action bar] You joined the party."));
        // The colour index must change on cycleColor, and the new value must also reach
        // PartyClientState, which shows the party is synced back to the client.
        int color = party().getMemberColor(uuid("Alice"));
        PartyNetwork.cycleColor();
        assertNotEquals(color, party().getMemberColor(uuid("Alice")));
        assertEquals(party().getMemberColor(uuid("Alice")), PartyClientState.getMembers().stream()
                .filter(m -> m.uuid().equals(uuid("Alice"))).findFirst().orElseThrow().colorIndex(), "synced to the client");
        PartyNetwork.kick(uuid("Carol"));
        assertTrue(run().contains("[Carol] You were kicked from the party."));
        // After promote, Bob leads, so Alice's kick of Bob is refused and he stays a member.
        PartyNetwork.promote(uuid("Bob"));
        assertTrue(party().isLeader(uuid("Bob")));
        PartyNetwork.kick(uuid("Bob"));
        assertTrue(party().isMember(uuid("Bob")), "only the leader kicks");
        PartyNetwork.leave();
        assertFalse(PartyClientState.isInParty());

        // A second invite is sent because the first one was declined.
        run("Carol /party invite Alice");
        PartyNetwork.declineInvite(uuid("Carol"));
        assertTrue(run().contains("[Carol, action bar] Alice declined your party invite."));
        run("Carol /party invite Alice");
        PartyNetwork.acceptInvite(uuid("Carol"));
        assertTrue(PartyClientState.isInParty());
        assertEquals(uuid("Carol"), PartyClientState.getLeaderUuid());
        PartyNetwork.leave();
        // Alice leaves Carol's party, creates her own and disbands it, and the action bar reports
        // the disband.
        PartyNetwork.createParty();
        assertTrue(PartyClientState.isInParty());
        PartyNetwork.disband();
        assertTrue(run().contains("[Alice, action bar] The party was disbanded."));

        // With partyCreate off, the request gets a chat refusal instead of a new party.
        setting("features.partyCreate", false);
        PartyNetwork.createParty();
        assertTrue(run().contains("[Alice] Creating parties is disabled on this server."));
    }

    @Test
    void featureFlagsRefuseTheirActions() throws Exception {
        // All four flags are off before any request, and every request is sent before one run(),
        // so a single output holds all the refusals.
        setting("features.teleport", false);
        setting("features.duels", false);
        setting("features.xpSharing", false);
        setting("features.markers", false);
        PartyNetwork.teleport(uuid("Bob"));
        PartyNetwork.requestDuel(uuid("Bob"));
        PartyNetwork.toggleXpSharing();
        // The mark payload carries an entity id and a clear flag, where false asks to mark the
        // entity.
        ClientPlayNetworking.send(new EntityMarkC2SPayload(host.player("Bob").method_5628(), false));
        // The ping payload carries a type, x, y, z and an entity id, where -1 asks for a ping at
        // the position.
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 1, 64, 1, -1));
        String said = run();
        assertTrue(said.contains("[Alice] Teleporting to teammates is disabled on this server."));
        assertTrue(said.contains("[Alice] Duels are disabled on this server."));
        assertTrue(said.contains("[Alice] XP sharing is disabled on this server."));
        assertTrue(said.contains("[Alice, action bar] Marks are disabled on this server."));
    }

    @Test
    void friendlyFireFollowsTheModeAndThePartyToggle() throws Exception {
        // In TOGGLE mode with party PvP off, Bob stays at 20. Carol, in no party, takes the usual
        // 4 and drops to 16.
        run("Alice attack Bob");
        assertEquals(20, health("Bob"), "TOGGLE with party PvP off");
        run("Alice attack Carol");
        assertEquals(16, health("Carol"), "players of different parties fight as usual");

        // Turning party PvP on lets the hit through, 20 − 4 = 16, and the flag is synced to the
        // client.
        PartyNetwork.togglePvp();
        assertTrue(run("Alice attack Bob").contains("Bob has 16.0 health"));
        assertTrue(PartyClientState.isPvpEnabled());

        // In DISABLED mode the client toggle is refused and the hit on Bob is blocked, so he stays
        // at 16.
        setting("friendlyFireMode", "DISABLED");
        PartyNetwork.togglePvp();
        assertTrue(run().contains("[Alice] The server decides party PvP."));
        run("Alice attack Bob");
        assertEquals(16, health("Bob"));

        // REDUCED halves the damage with the default 50 percent: 16 − 2 = 14.
        setting("friendlyFireMode", "REDUCED");
        run("Alice attack Bob");
        assertEquals(14, health("Bob"), "half of 4 with the default 50 percent");

        // ENABLED lets Bob's hit on Alice through (20 → 16). DUELS_ONLY then blocks the next hit,
        // so she stays at 16 outside a duel.
        setting("friendlyFireMode", "ENABLED");
        run("Bob attack Alice");
        assertEquals(16, health("Alice"));

        setting("friendlyFireMode", "DUELS_ONLY");
        run("Bob attack Alice");
        assertEquals(16, health("Alice"));
    }

    @Test
    void teleportNeedsAnOperatorInAWorldWithCheats() throws Exception {
        // Bob is in the nether, so the teleport crosses dimensions. It needs both operator status
        // and cheats, and afterwards Alice shares Bob's world and his x and z.
        run("Bob move 100 70 -20 the_nether");
        PartyNetwork.teleport(uuid("Bob"));
        assertTrue(run().contains("[Alice, action bar] You cannot teleport to teammates here."));
        run("op Alice");
        PartyNetwork.teleport(uuid("Bob"));
        assertTrue(run().contains("[Alice, action bar] You cannot teleport to teammates here."), "no cheats yet");
        run("cheats on");
        PartyNetwork.teleport(uuid("Bob"));
        assertTrue(run().contains("[Alice, action bar] Teleported to Bob."));
        assertEquals(host.player("Bob").method_37908(), host.player("Alice").method_37908());
        assertEquals(100, host.player("Alice").method_23317());
        assertEquals(-20, host.player("Alice").method_23321());
    }

    @Test
    void aDuelCountsDownAndEndsWithTheWinner() {
        // With Bob 40 blocks away the request is refused as too far, and with him in the nether as
        // another dimension. The invite only goes out once he is back at (2, 64, 0).
        run("Bob move 2 64 40");
        PartyNetwork.requestDuel(uuid("Bob"));
        assertTrue(run().contains("[Alice] Your opponent is too far away."));
        run("Bob move 2 64 0 the_nether");
        PartyNetwork.requestDuel(uuid("Bob"));
        assertTrue(run().contains("[Alice] Your opponent is in another dimension."));
        run("Bob move 2 64 0 overworld");
        PartyNetwork.requestDuel(uuid("Bob"));
        String invite = run();
        assertTrue(invite.contains("[Bob] Alice challenges you to a duel! [[Accept]](/duel accept Alice) [[Decline]](/duel decline Alice)"));
        assertTrue(invite.contains("[Alice] Duel request sent to Bob."));

        // Accepting creates the client arena. One tick later the countdown shows 3, and after 60
        // more ticks the fight has started.
        assertTrue(run("Bob /duel accept Alice").contains("[Alice, action bar] Bob accepted your duel. Get ready!"));
        assertTrue(DuelClientState.hasArena());
        run("tick 1");
        assertEquals(3, DuelClientState.getCountdownValue());
        run("tick 60");
        assertTrue(DuelClientState.shouldShowFight());

        // With 3 health, a 4-damage hit would be lethal. Instead the duel ends with Bob kept at 1
        // and Alice as winner, and both the client arena and the active duel are cleared.
        host.player("Bob").method_6033(3);
        run("Alice attack Bob");
        assertEquals(1, health("Bob"), "the lethal hit of the opponent does not kill");
        assertEquals("Alice", DuelClientState.getWinnerName());
        assertFalse(DuelClientState.hasArena());
        assertTrue(DuelManager.getInstance().getActiveDuel(uuid("Alice")) == null);
    }

    @Test
    void aDuelIsLostOutsideTheArenaDeclinedOrCancelledByADisconnect() {
        PartyNetwork.requestDuel(uuid("Bob"));
        // Declining removes the invite, so a later accept finds none.
        assertTrue(run("Bob /duel decline Alice").contains("[Alice, action bar] Bob declined your duel."));
        assertTrue(run("Bob /duel accept Alice").contains("[Bob] You have no duel invite from that player."));

        PartyNetwork.requestDuel(uuid("Bob"));
        // The 70 ticks pass the countdown. Bob then moves 30 blocks out, and within 5 more ticks
        // he loses for leaving the arena.
        run("Bob /duel accept Alice", "tick 70", "Bob move 2 64 30", "tick 1");
        assertTrue(run("tick 5").contains("[Bob, action bar] You left the arena and lost the duel."));
        assertEquals("Alice", DuelClientState.getWinnerName());

        // Bob returns within range for the next request. His disconnect during the countdown
        // clears both the server duel and the client arena.
        run("Bob move 2 64 0");
        PartyNetwork.requestDuel(uuid("Bob"));
        run("Bob /duel accept Alice", "tick 5", "leave Bob");
        assertTrue(DuelManager.getInstance().getActiveDuel(uuid("Alice")) == null);
        assertFalse(DuelClientState.hasArena());
    }

    @Test
    void xpIsSharedWithMembersNearby() throws Exception {
        // Sharing is switched on by Alice. 31 XP is split between Alice and Bob as 16 and 15, with
        // the odd point going to Alice, and Carol outside the party gets none.
        PartyNetwork.toggleXpSharing();
        assertTrue(party().isXpSharingEnabled());
        String said = run("Alice xp 31");
        assertTrue(said.contains("Alice has 16 XP"), said);
        assertTrue(said.contains("Bob has 15 XP"));
        assertTrue(said.contains("Carol has 0 XP"));
        // While Bob is in the nether he gets no share of the next 10, so his total stays 15.
        run("Bob move 2 64 0 the_nether", "tick 3");
        assertTrue(run("Alice xp 10").contains("Bob has 15 XP"), "not in the same dimension");
    }

    @Test
    void marksAndPingsAreSetForThePartyAndRefusedWithReasons() {
        // The zombies stand 10 and 150 blocks out along z, and each entity id is found by that z
        // value.
        run("spawn zombie 0 64 10", "spawn zombie 0 64 150");
        int near = host.player("Alice").method_37908().entities().stream().filter(e -> e.method_23321() == 10).findFirst().orElseThrow().method_5628();
        int far = host.player("Alice").method_37908().entities().stream().filter(e -> e.method_23321() == 150).findFirst().orElseThrow().method_5628();
        ClientPlayNetworking.send(new EntityMarkC2SPayload(near, false));
        assertTrue(run().contains("[Alice, action bar] Target marked for your party."));
        assertTrue(EntityMarkClientState.getActiveMarks().containsKey(near));
        // A second mark request on the same entity toggles the mark off.
        ClientPlayNetworking.send(new EntityMarkC2SPayload(near, false));
        assertTrue(run().contains("[Alice, action bar] Mark removed."));
        assertFalse(EntityMarkClientState.getActiveMarks().containsKey(near));
        // The mark is set again and then removed by a request with the clear flag true.
        ClientPlayNetworking.send(new EntityMarkC2SPayload(near, false));
        ClientPlayNetworking.send(new EntityMarkC2SPayload(near, true));
        assertFalse(EntityMarkClientState.getActiveMarks().containsKey(near), "cleared with the clear flag");
        ClientPlayNetworking.send(new EntityMarkC2SPayload(near, false));
        // The attacks kill the zombie, and after 20 ticks its mark is gone with it.
        for (int i = 0; i < 5; i++) run("Alice attack " + near);
        run("tick 20");
        assertFalse(EntityMarkClientState.getActiveMarks().containsKey(near), "gone when the entity dies");
        // The far zombie exceeds the 96-block limit and id 9999 matches no entity, and each gets
        // its own refusal.
        ClientPlayNetworking.send(new EntityMarkC2SPayload(far, false));
        ClientPlayNetworking.send(new EntityMarkC2SPayload(9999, false));
        String refused = run();
        assertTrue(refused.contains("[Alice, action bar] Too far to mark (more than 96 blocks)."));
        assertTrue(refused.contains("[Alice, action bar] Nothing to mark there."));

        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 5, 64, 5, -1));
        assertTrue(run().contains("[Alice, action bar] Go here! Pinged for your party."));
        assertEquals(WorldPingType.GO, WorldPingClientState.getActivePings().get(0).type());
        // A second ping from the same player replaces the first, so the list keeps one entry, now
        // with the new type.
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.LOOT, 6, 64, 6, -1));
        assertEquals(1, WorldPingClientState.getActivePings().size(), "one ping a player");
        assertEquals(WorldPingType.LOOT, WorldPingClientState.getActivePings().get(0).type());
        // An entity id of -2 clears the sender's pings, whatever the type and coordinates.
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 0, 0, 0, -2));
        assertTrue(run().contains("[Alice, action bar] Your pings were cleared."));
        assertTrue(WorldPingClientState.getActivePings().isEmpty());
        run("drop diamond 3 64 3");
        int item = host.player("Alice").method_37908().entities().stream().filter(e -> e.method_23321() == 3).findFirst().orElseThrow().method_5628();
        // An ENEMY ping on a dropped item and a GO ping 500 blocks away are both refused, each
        // with its own message.
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.ENEMY, 0, 0, 0, item));
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 0, 64, 500, -1));
        String pingRefused = run();
        assertTrue(pingRefused.contains("[Alice, action bar] Nothing to ping there."));
        assertTrue(pingRefused.contains("[Alice, action bar] Too far to ping (more than 96 blocks)."));

        // Outside a party, marks and pings are refused before any range check, so even the
        // position pinged successfully above now fails.
        PartyNetwork.leave();
        ClientPlayNetworking.send(new EntityMarkC2SPayload(far, false));
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 5, 64, 5, -1));
        String alone = run();
        assertTrue(alone.contains("[Alice, action bar] You must be in a party to mark."));
        assertTrue(alone.contains("[Alice, action bar] You must be in a party to ping."));
    }
}
