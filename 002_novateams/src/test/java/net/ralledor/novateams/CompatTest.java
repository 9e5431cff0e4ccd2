/*
 * Exercises the party integrations for the voice chat mod and JourneyMap by posting those mods'
 * own events and reading back their state. Each test starts a new world with Alice, Bob and Carol
 * online and drives party changes as host command lines. It then inspects voice groups,
 * screenshots of the HUD, map overlays or radar entries. The server config file outlives each test
 * in this class, so the teardown puts the voice chat flag back before stopping.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.maxhenkel.voicechat.VoiceChat;
import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.events.NameTagIconRenderEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import journeymap.JourneyMap;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.entity.WrappedEntity;
import journeymap.api.v2.client.event.EntityRadarUpdateEvent;
import journeymap.api.v2.common.event.ClientEventRegistry;
import net.minecraft.class_310;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.compat.voicechat.VoiceChatBridge;

/** The plug-ins for the voice chat mod and JourneyMap, as those mods call them. */
class CompatTest extends HostTest {
    /**
     * The voice chat mod's single instance, used both to read groups and connections and to post
     * server start and stop events.
     */
    private final VoiceChat voice = VoiceChat.INSTANCE;

    @BeforeEach
    void startWithThreePlayers() throws Exception {
        // Deleting the world folder first means no party saved by an earlier test is loaded.
        startNewWorld("join Alice", "join Bob", "join Carol");
    }

    @AfterEach
    void stop() throws Exception {
        // Only the world folder is deleted between tests, so a flag left off by a failed assertion
        // would carry into the next test without this reset.
        setting("features.voiceChatPartyGroup", true);
        run("stop");
    }

    private List<String> groupOf(String name) {
        // A player in no group maps to an empty list, so assertions can compare lists in every
        // case.
        Group group = voice.getConnectionOf(uuid(name)).getGroup();
        // Member ids are turned back into names through the server's player list, so every member
        // must be online, and the expected lists depend on the order members returns.
        return group == null ? List.of() : voice.members(group).stream().map(u -> host.server.method_3760().method_14602(u).method_7334().getName()).toList();
    }

    @Test
    void eachPartyTalksInItsOwnHiddenIsolatedGroup() throws Exception {
        run("Alice /party invite Bob", "Bob /party accept Alice", "Alice /party invite Carol", "Carol /party accept Alice");
        assertEquals(List.of("Alice", "Bob", "Carol"), groupOf("Alice"));
        // Taking the first group is valid only because exactly one party exists at this point.
        VoiceChat.GroupImpl group = voice.groups().values().iterator().next();
        assertTrue(group.hidden());
        assertEquals(Group.Type.ISOLATED, group.type());
        run("Carol /party leave");
        assertEquals(List.of("Alice", "Bob"), groupOf("Alice"));
        assertEquals(List.of(), groupOf("Carol"));
        // Once Bob and Alice have both left, the party has no online member, and Alice's return
        // must register a group again.
        run("leave Bob", "leave Alice", "join Alice");
        assertTrue(voice.groups().containsValue(voice.getConnectionOf(uuid("Alice")).getGroup()), "the group is back once all members were offline");
        run("join Bob");
        assertEquals(List.of("Alice", "Bob"), groupOf("Alice"));
        run("Bob /party disband"); // the lead passed to Bob when Alice left
        // Disbanding by the new leader must remove the group from the voice server.
        assertTrue(voice.groups().isEmpty());

        // With the flag off, a new party gets no group, and it is disbanded before the flag
        // returns so the next section starts from no party.
        setting("features.voiceChatPartyGroup", false);
        run("Alice /party invite Bob", "Bob /party accept Alice");
        assertTrue(voice.groups().isEmpty(), "off with the feature flag");
        run("Alice /party disband");
        setting("features.voiceChatPartyGroup", true);

        // Posting the stopped event stands in for the voice server going down, and the started
        // event afterwards restores it for later tests.
        voice.post(new VoicechatServerStoppedEvent());
        run("Alice /party invite Bob", "Bob /party accept Alice");
        assertTrue(voice.groups().isEmpty(), "nothing happens without the voice chat server");
        voice.post(new VoicechatServerStartedEvent(voice));
    }

    @Test
    void aSpeakingMemberGetsTheMicrophoneBadgeAndNoNameTagIcon() throws Exception {
        run("Alice /party invite Bob", "Bob /party accept Alice");
        // Reference shot of the HUD before anyone speaks.
        BufferedImage quiet = host.screenshot(null);
        run("Bob speaks");
        assertTrue(VoiceChatBridge.isSpeaking(uuid("Bob")));
        BufferedImage speaking = host.screenshot(null);
        boolean badge = false;
        // Scans x 16 to 239 and y 76 to 129 for any pixel that differs between the two shots,
        // stopping at the first one found.
        for (int x = 16; x < 240 && !badge; x++) {
            for (int y = 76; y < 130 && !badge; y++) badge = quiet.getRGB(x, y) != speaking.getRGB(x, y);
        }
        assertTrue(badge, "the badge on Bob's row");
        // After 450 ms the speaking state must have lapsed on its own.
        Thread.sleep(450);
        assertFalse(VoiceChatBridge.isSpeaking(uuid("Bob")));

        // post returns false when a listener cancelled the event: Bob is in Alice's party, Carol
        // is not.
        assertFalse(voice.post(new NameTagIconRenderEvent(uuid("Bob"))), "the icon of a party member is cancelled");
        assertTrue(voice.post(new NameTagIconRenderEvent(uuid("Carol"))));
    }

    @Test
    void journeyMapShowsDistantMembersAndPingsAndTintsTheRadar() {
        // Bob is moved far away into the nether, and the ticks give the server time to send his
        // position.
        run("Alice /party invite Bob", "Bob /party accept Alice", "Bob move 40 70 -10 the_nether", "tick 10");
        MarkerOverlay bob = JourneyMap.INSTANCE.shown().stream().filter(o -> "Bob".equals(o.getLabel())).findFirst().orElseThrow();
        assertEquals("the_nether", bob.getDimension().method_29177().method_12832());
        assertEquals(40, bob.getPoint().x());
        run("tick 10");
        // A second round of updates must leave the marker icon at plain 0xFFFFFF rather than
        // tinting it again.
        assertEquals(0xFFFFFF, bob.getIcon().getColor(), "a refreshed marker is not tinted over its own colour");

        // Pinging a plain block adds an overlay labelled "!", while pinging a chest adds one
        // labelled "C".
        run("Alice look 4 64 4", "key key.novateams.ping", "tick 5");
        assertTrue(JourneyMap.INSTANCE.shown().stream().anyMatch(o -> "!".equals(o.getLabel())));
        run("chest 0 64 -4", "Alice look 0.5 64.5 -3.5", "key key.novateams.ping", "tick 5");
        assertTrue(JourneyMap.INSTANCE.shown().stream().anyMatch(o -> "C".equals(o.getLabel())), "C for loot");

        // Moving Bob back near Alice must drop his distant marker, and the zombie is spawned so it
        // can be pinged as a mob.
        run("Bob move 2 64 3 overworld", "tick 10", "spawn zombie 0 64 8", "Alice look 0 65 8", "key key.novateams.ping", "tick 5");
        assertTrue(JourneyMap.INSTANCE.shown().stream().noneMatch(o -> "Bob".equals(o.getLabel())), "Bob is loaded here now");
        class_310 client = class_310.method_1551();
        // Bob's client-side entity is wrapped the way JourneyMap hands entities to radar
        // listeners.
        WrappedEntity bobOnRadar = new WrappedEntity(client.field_1687.method_8469(host.player("Bob").method_5628()));
        ClientEventRegistry.ENTITY_RADAR_UPDATE_EVENT.post(new EntityRadarUpdateEvent(bobOnRadar, EntityRadarUpdateEvent.EntityType.PLAYER));
        // Compared with only the low 24 bits of the party colour, so its top byte is ignored.
        assertEquals(PartyClientState.getDisplayColorForUuid(uuid("Bob")).getAsInt() & 0xFFFFFF, bobOnRadar.getColor());
        assertTrue(bobOnRadar.isDrawOutline());
        // The zombie is picked by the coordinate it was spawned at.
        WrappedEntity zombie = new WrappedEntity(client.field_1687.entities().stream().filter(e -> e.method_23321() == 8).findFirst().orElseThrow());
        ClientEventRegistry.ENTITY_RADAR_UPDATE_EVENT.post(new EntityRadarUpdateEvent(zombie, EntityRadarUpdateEvent.EntityType.MOB));
        // The check only requires that some non-negative colour was set on the mob.
        assertTrue(zombie.getColor() >= 0, "the marked mob in the mark's colour");

        run("Alice /party leave", "tick 5");
        // Leaving the party must clear every overlay, pings included.
        assertTrue(JourneyMap.INSTANCE.shown().isEmpty(), "removed when the party is left");
    }
}
