/*
 * Checks lifetimes by real elapsed time: a party invite, a duel invite, a world ping and an entity
 * mark are all created at one moment, then checked at fixed offsets from it. The at helper sleeps
 * until a given number of seconds after that moment, so each check lands at the same point however
 * long the commands took. The whole test takes close to a minute.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyNetwork;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.network.EntityMarkC2SPayload;
import net.ralledor.novateams.network.WorldPingC2SPayload;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.party.WorldPingType;

/** Invites, pings and marks run out after their lifetimes, which are wall-clock times. */
class ExpiryTest extends HostTest {
    /**
     * Wall-clock milliseconds at which the timed objects were created, the origin for at.
     */
    private long started;

    private void at(long seconds) throws InterruptedException {
        // Clamped to zero because Thread.sleep throws on a negative time once that point has
        // already passed.
        Thread.sleep(Math.max(0, started + seconds * 1000 - System.currentTimeMillis()));
    }

    @Test
    void invitesPingsAndMarksRunOut() throws Exception {
        start();
        run("join Alice", "join Bob", "join Carol", "Alice /party invite Bob", "Bob /party accept Alice", "spawn zombie 0 64 8");
        setting("inviteTimeoutSeconds", 10);
        // The zombie is found on the server by the coordinate it was spawned at, and its id is
        // then sent in the mark packet.
        int zombie = host.player("Alice").method_37908().entities().stream().filter(e -> e.method_23321() == 8).findFirst().orElseThrow().method_5628();
        started = System.currentTimeMillis();
        run("Alice /party invite Carol");
        // The duel request and both packets go out from the client player, Alice.
        PartyNetwork.requestDuel(uuid("Bob"));
        ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 4, 64, 4, -1));
        ClientPlayNetworking.send(new EntityMarkC2SPayload(zombie, false));
        assertFalse(WorldPingClientState.getActivePings().isEmpty());
        assertTrue(PartyManager.getInstance().hasPendingInviteFrom(uuid("Carol"), uuid("Alice")));
        assertTrue(DuelManager.getInstance().hasPendingInviteFrom(uuid("Bob"), uuid("Alice")));

        // At 11 s, one second past the 10 s invite timeout.
        at(11);
        assertTrue(run("Carol /party accept Alice").contains("[Carol] You have no party invite from that player."));
        at(21);
        // The ticks run after the wait because the removal is checked only once the game has
        // ticked.
        run("tick 20");
        assertTrue(WorldPingClientState.getActivePings().isEmpty(), "a ping lives 20 s");
        at(31);
        // At 31 s the duel invite must be gone while the mark must still be present.
        assertTrue(run("Bob /duel accept Alice").contains("[Bob] You have no duel invite from that player."));
        assertTrue(EntityMarkClientState.getActiveMarks().containsKey(zombie));
        // At 56 s, one second past the mark's 55 s.
        at(56);
        run("tick 20");
        assertTrue(EntityMarkClientState.getActiveMarks().isEmpty(), "a mark lives 55 s");
        run("stop");
    }
}
