/*
 * Carries every duel event from server to client in one record, with a shared layout for
 * countdown, fight, result and arena events. The factory methods fill fields an event does not use
 * with zeros, empty strings, random UUIDs or a null dimension. The codec writes every field in a
 * fixed order, so read must consume them in that same order. The only optional field, the
 * dimension, is preceded by a presence flag.
 */
package net.ralledor.novateams.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Unified S2C packet for all duel-related events sent from server to client.
 * Event types: COUNTDOWN, FIGHT, RESULT (winner), ARENA_START, ARENA_CLEAR.
 * ARENA_START/CLEAR fill opponentUuid/opponentName and value with stubs
 * (random UUID / empty string / 0); the arena data is carried by the
 * arenaCenterX/Y/Z, arenaRadius, and arenaDimension fields.
 */
public record DuelEventS2CPayload(
        EventType eventType,
        UUID opponentUuid,
        String opponentName,
        int value,
        double arenaCenterX,
        double arenaCenterY,
        double arenaCenterZ,
        float arenaRadius,
        class_2960 arenaDimension
) implements class_8710 {

    /**
     * Events travel as their ordinal, so reordering or inserting constants changes the meaning of
     * ids for any peer built from different code.
     */
    public enum EventType {
        COUNTDOWN,    // value = countdown number
        FIGHT,
        RESULT,       // opponentName = winner's name
        ARENA_START,  // includes center, radius, and dimension
        ARENA_CLEAR;

        /**
         * Indexes values() directly; an id outside 0 to 4 raises ArrayIndexOutOfBoundsException
         * while the packet is read.
         */
        public static EventType fromId(int id) {
            return values()[id];
        }
    }

    /**
     * Both sides must register the payload under this novateams:duel_event id for it to be routed.
     */
    public static final class_8710.class_9154<DuelEventS2CPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "duel_event"));

    public static final class_9139<class_2540, DuelEventS2CPayload> STREAM_CODEC =
            class_9139.method_56437(DuelEventS2CPayload::write, DuelEventS2CPayload::read);

    // ── Factory methods ────────────────────────────────────────────────────────

    public static DuelEventS2CPayload countdown(UUID opponentUuid, String opponentName, int secondsRemaining) {
        // Only the value slot is meaningful here, carrying the seconds left; the arena slots are
        // zero and the dimension is null.
        return new DuelEventS2CPayload(EventType.COUNTDOWN, opponentUuid, opponentName,
                secondsRemaining, 0, 0, 0, 0, null);
    }

    public static DuelEventS2CPayload fight(UUID opponentUuid, String opponentName) {
        return new DuelEventS2CPayload(EventType.FIGHT, opponentUuid, opponentName,
                0, 0, 0, 0, 0, null);
    }

    /**
     * The winner's name reuses the opponentName slot, so a receiver reads it as the winner for
     * RESULT events.
     */
    public static DuelEventS2CPayload result(UUID opponentUuid, String winnerName) {
        return new DuelEventS2CPayload(EventType.RESULT, opponentUuid, winnerName,
                0, 0, 0, 0, 0, null);
    }

    public static DuelEventS2CPayload arenaStart(double cx, double cy, double cz, float radius, class_2960 dimension) {
        // write always encodes a UUID and a string, so arena events fill those slots with a random
        // UUID and an empty name instead of leaving them null.
        return new DuelEventS2CPayload(EventType.ARENA_START, UUID.randomUUID(), "",
                0, cx, cy, cz, radius, dimension);
    }

    public static DuelEventS2CPayload arenaClear() {
        return new DuelEventS2CPayload(EventType.ARENA_CLEAR, UUID.randomUUID(), "",
                0, 0, 0, 0, 0, null);
    }

    // ── Codec ──────────────────────────────────────────────────────────────────

    private static DuelEventS2CPayload read(class_2540 buf) {
        // Fields are consumed in exactly the order write emits them; any change on one side must
        // be mirrored on the other.
        EventType eventType = EventType.fromId(buf.method_10816());
        UUID opponentUuid = buf.method_10790();
        String opponentName = buf.method_19772();
        int value = buf.method_10816();
        double cx = buf.readDouble();
        double cy = buf.readDouble();
        double cz = buf.readDouble();
        float radius = buf.readFloat();
        // The boolean mirrors the presence flag from write, so a missing dimension comes back as
        // null rather than an identifier.
        class_2960 dimension = buf.readBoolean() ? buf.method_10810() : null;
        return new DuelEventS2CPayload(eventType, opponentUuid, opponentName, value, cx, cy, cz, radius, dimension);
    }

    private static void write(class_2540 buf, DuelEventS2CPayload payload) {
        // The ordinal goes first so read can pick the event type before decoding the rest.
        buf.method_10804(payload.eventType.ordinal());
        buf.method_10797(payload.opponentUuid);
        buf.method_10814(payload.opponentName);
        buf.method_10804(payload.value);
        buf.method_52940(payload.arenaCenterX);
        buf.method_52940(payload.arenaCenterY);
        buf.method_52940(payload.arenaCenterZ);
        buf.method_52941(payload.arenaRadius);
        // The flag lets events whose factories pass a null dimension cross the wire without an
        // identifier being written.
        buf.method_52964(payload.arenaDimension != null);
        if (payload.arenaDimension != null) {
            buf.method_10812(payload.arenaDimension);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
