/*
 * Checks the party rules end to end through chat commands and client calls, asserting both what
 * each player was told and the server and client state. The host tags each output line with its
 * recipient, plus ", action bar" for action bar messages, so assertions name both who is told and
 * where. Each test starts a new world with three players and stops it afterwards. The tests cover
 * leadership changes, saving across a restart, syncing on join and on change, default permissions
 * and placeholders.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PartyNetwork;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

class PartiesTest extends HostTest {
    @BeforeEach
    void startWithThreePlayers() throws Exception {
        startNewWorld("join Alice", "join Bob", "join Carol");
    }

    @AfterEach
    void stop() {
        run("stop");
    }

    private Party partyOf(String name) {
        // Fails the test at once if the player has no party.
        return PartyManager.getInstance().getParty(host.player(name).method_5667()).orElseThrow();
    }

    @Test
    void partyCommandsTellEachPlayer() {
        assertTrue(run("Alice /party create").contains("[Alice, action bar] Party created."));
        String invite = run("Alice /party invite Bob");
        assertTrue(invite.contains("[Alice] Party invite sent to Bob."));
        // The invite carries clickable Accept and Decline links, printed as [[label]](command).
        assertTrue(invite.contains("[Bob] Alice invites you to a party. [[Accept]](/party accept Alice) [[Decline]](/party decline Alice)"));
        String accept = run("Bob /party accept Alice");
        assertTrue(accept.contains("[Bob, action bar] You joined the party."));
        assertTrue(accept.contains("[Alice, action bar] Bob joined the party."));
        assertTrue(run("Alice /party promote Bob").contains("[Alice, action bar] Bob is now the party leader."));

        // the leader's leaving hands leadership to the next member
        assertTrue(run("Bob /party leave").contains("[Bob, action bar] You left the party."));
        // Alice is the only member left after Bob goes, so leadership must return to her.
        assertTrue(partyOf("Alice").isLeader(host.player("Alice").method_5667()));

        run("Alice /party invite Carol");
        String decline = run("Carol /party decline Alice");
        assertTrue(decline.contains("[Carol, action bar] You declined the party invite from Alice."));
        assertTrue(decline.contains("[Alice, action bar] Carol declined your party invite."));

        assertTrue(run("Alice /party disband").contains("[Alice, action bar] The party was disbanded."));
        assertFalse(PartyManager.getInstance().isInParty(host.player("Alice").method_5667()));

        // the last member's leaving removes the party
        run("Carol /party create", "Carol /party leave");
        // Carol's party had just her, so her leaving must leave no party at all.
        assertTrue(PartyManager.getInstance().getAllParties().isEmpty());
    }

    @Test
    void partyCommandsRefuseWhatTheRulesForbid() throws Exception {
        // Refusals go to chat, without the action bar tag.
        assertTrue(run("Carol /party leave").contains("[Carol] You are not in a party."));
        run("Alice /party create");
        assertTrue(run("Alice /party create").contains("[Alice] You are already in a party."));
        assertTrue(run("Alice /party invite Dave").contains("[Alice] Player not found."));
        run("Alice /party invite Bob", "Bob /party accept Alice");
        assertTrue(run("Bob /party promote Alice").contains("[Bob] Only the party leader can do that."));
        assertTrue(run("Bob /party disband").contains("[Bob] Only the party leader can do that."));
        assertTrue(run("Carol /party accept Alice").contains("[Carol] You have no party invite from that player."));

        // Lowering the limit to 2 makes the two-member party full, and the limit is reset
        // afterwards because the config file persists through the class.
        setting("maxPartySize", 2);
        assertTrue(run("Alice /party invite Carol").contains("[Alice, action bar] The party is full (2 players)."));
        setting("maxPartySize", 5);
    }

    @Test
    void partiesAreSavedOnStopAndLoadedOnTheNextStart() {
        run("Alice /party invite Bob", "Bob /party accept Alice");
        // These go out as packets from the client's player, so the restored flags show they were
        // saved.
        PartyNetwork.togglePvp();
        PartyNetwork.toggleXpSharing();
        PartyNetwork.cycleColor();
        UUID alice = host.player("Alice").method_5667();
        UUID bob = host.player("Bob").method_5667();
        int aliceColor = partyOf("Alice").getMemberColor(alice);
        run("stop");
        // Stopping clears the parties in memory, so whatever is found after the restart came from
        // disk.
        assertTrue(PartyManager.getInstance().getAllParties().isEmpty());

        start();
        // Only Carol joins, so the party must load without its members online, and the cached
        // names must cover offline players.
        run("join Carol");
        Party party = PartyManager.getInstance().getParty(bob).orElseThrow();
        assertEquals(2, party.size());
        assertTrue(party.isMember(alice));
        assertTrue(party.isPvpEnabled());
        assertTrue(party.isXpSharingEnabled());
        assertEquals(aliceColor, party.getMemberColor(alice));
        assertEquals("Alice", PartyManager.getInstance().getCachedName(alice));
        assertEquals("Bob", PartyManager.getInstance().getCachedName(bob));
    }

    @Test
    void aLeaderWhoDisconnectsHandsLeadershipOverAndLosesTheirDuelInvites() {
        run("Alice /party invite Bob", "Bob /party accept Alice", "Alice /party invite Carol", "Carol /party accept Alice");
        UUID alice = host.player("Alice").method_5667();
        UUID bob = host.player("Bob").method_5667();
        DuelManager.getInstance().requestDuel(alice, bob);
        String left = run("leave Alice");
        assertTrue(left.contains("[Bob, action bar] Bob is now the party leader."));
        assertTrue(left.contains("[Carol, action bar] Bob is now the party leader."));
        assertTrue(PartyManager.getInstance().getParty(bob).orElseThrow().isLeader(bob));
        // Arguments are target then sender: Bob must no longer hold Alice's duel invite.
        assertFalse(DuelManager.getInstance().hasPendingInviteFrom(bob, alice));
    }

    @Test
    void aJoiningPlayerGetsTheirPartyInvitesBusyPlayersAndSettings() throws Exception {
        run("Alice /party invite Bob", "Bob /party accept Alice", "leave Alice");
        // Alice's client forgets the party once she disconnects.
        assertFalse(PartyClientState.isInParty());
        // Changed before Alice rejoins, so the settings sent on join must carry it.
        setting("forceClient.lockHudToggle", true);
        run("join Alice");
        assertTrue(PartyClientState.isInParty());
        assertEquals(2, PartyClientState.getMembers().size());
        assertTrue(PartyClientState.isPlayerInParty(uuid("Bob")));
        assertTrue(ServerSettingsClientState.isHudToggleLocked());
        setting("forceClient.lockHudToggle", false);

        // Carol's invite to Alice must still be pending after Alice reconnects.
        run("Alice /party leave", "Carol /party invite Alice", "leave Alice", "join Alice");
        assertEquals("Carol", PartyClientState.getPendingInvites().get(0).leaderName());
    }

    @Test
    void partyStateIsSyncedAfterEachChangeAndPositionsAndHealthAsTheyChange() throws Exception {
        run("Alice /party invite Bob");
        // The invite alone creates a one-member party for Alice.
        assertTrue(PartyClientState.getMembers().size() == 1 && PartyClientState.isInParty(), "the new party");
        run("Bob /party accept Alice");
        assertEquals(2, PartyClientState.getMembers().size(), "synced after the change");
        // Nothing after nine ticks and a position after the tenth: the test relies on a broadcast
        // interval of ten ticks from here.
        run("Bob move 7 64 9", "tick 9");
        assertEquals(null, PartyClientState.getPosition(uuid("Bob")), "positions go every positionBroadcastTicks");
        run("tick 1");
        assertEquals(7, PartyClientState.getPosition(uuid("Bob")).x());

        // 20 minus 2 is sent as 18, the second hit within the cooldown is held back, and after the
        // wait a hit of 1 sends the current 15.
        run("Bob hurt 2", "Bob hurt 2");
        assertEquals(18, bobOnClient().health(), "a second change within syncCooldownMs waits");
        Thread.sleep(300);
        run("Bob hurt 1");
        assertEquals(15, bobOnClient().health());
        Thread.sleep(300);
        run("Bob xp 50");
        // The level is compared with the server player's own value.
        assertEquals(host.player("Bob").field_7520, bobOnClient().experienceLevel());
    }

    private PartyClientState.MemberInfo bobOnClient() {
        return PartyClientState.getMembers().stream().filter(m -> m.name().equals("Bob")).findFirst().orElseThrow();
    }

    @Test
    void withoutAPermissionsModTheDefaultsApply() {
        assertTrue(NovaTeamsPermissions.canCreateParty(host.player("Alice")));
        assertTrue(NovaTeamsPermissions.canDuel(host.player("Alice")));
        assertEquals(NovaTeamsServerConfig.get().maxPartySize, NovaTeamsPermissions.maxPartySizeFor(host.player("Alice")));
        // The overload taking an id must work even for an id with no player.
        assertEquals(NovaTeamsServerConfig.get().maxPartySize, NovaTeamsPermissions.maxPartySizeFor(UUID.randomUUID(), host.server));
    }

    @Test
    void placeholdersResolveInAndOutOfAParty() {
        run("Alice /party invite Bob", "Bob /party accept Alice");
        // The host resolves each placeholder for the speaking player, joined by "|".
        String line = "placeholders %novateams:in_party%|%novateams:is_leader%|%novateams:party_size%|%novateams:party_leader%|%novateams:party_members%";
        assertTrue(run("Bob " + line).contains("true|false|2|Alice|Alice, Bob"));
        // Outside a party: false, false, 0 and an empty leader and member list.
        assertTrue(run("Carol " + line).contains("false|false|0||"));
    }
}
