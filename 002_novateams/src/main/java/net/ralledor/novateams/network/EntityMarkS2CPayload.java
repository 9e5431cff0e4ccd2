/*
 * Builds and encodes the server's marker updates for one entity or one marker UUID, choosing among
 * three kinds. The factories fill the fields a kind ignores with fixed placeholders, because write
 * always emits all five fields. read decodes them in the same order, mapping the kind id through a
 * clamped lookup.
 */
package net.ralledor.novateams.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server → Client: a per-entity marker was created, refreshed, or cleared.
 *
 * <p>One of three kinds:
 * <ul>
 *   <li>{@link Kind#SET}: create or update a marker on an entity (markerUuid + colorIndex + expire).</li>
 *   <li>{@link Kind#CLEAR_ENTITY}: remove the marker on a specific entity (markerUuid ignored).</li>
 *   <li>{@link Kind#CLEAR_MARKER}: remove the marker identified by markerUuid (entityId ignored).</li>
 * </ul>
 */
public record EntityMarkS2CPayload(
        Kind kind,
        int entityId,
        UUID markerUuid,
        int colorIndex,
        long expireEpochMs
) implements class_8710 {

    /**
     * Kinds travel by ordinal, so the order of these constants is part of the wire format.
     */
    public enum Kind {
        SET,
        CLEAR_ENTITY,
        CLEAR_MARKER;

        /**
         * Out-of-range ids are clamped rather than rejected. For example, 7 becomes CLEAR_MARKER
         * and -1 becomes SET, so an unknown id never throws but is read as the nearest valid kind.
         */
        public static Kind fromId(int id) {
            Kind[] values = values();
            return values[Math.max(0, Math.min(id, values.length - 1))];
        }
    }

    public static final class_8710.class_9154<EntityMarkS2CPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "entity_mark_s2c"));

    public static final class_9139<class_2540, EntityMarkS2CPayload> STREAM_CODEC =
            class_9139.method_56437(EntityMarkS2CPayload::write, EntityMarkS2CPayload::read);

    /**
     * Only SET carries a color index and an expiry, given as epoch milliseconds in the parameter
     * name.
     */
    public static EntityMarkS2CPayload set(int entityId, UUID markerUuid, int colorIndex, long expireEpochMs) {
        return new EntityMarkS2CPayload(Kind.SET, entityId, markerUuid, colorIndex, expireEpochMs);
    }

    public static EntityMarkS2CPayload clearEntity(int entityId) {
        // The marker UUID is a placeholder that this kind ignores; a value is still needed because
        // write always encodes it.
        return new EntityMarkS2CPayload(Kind.CLEAR_ENTITY, entityId, new UUID(0L, 0L), 0, 0L);
    }

    public static EntityMarkS2CPayload clearMarker(UUID markerUuid) {
        // Entity id 0 is a placeholder here, since CLEAR_MARKER ignores the entity id.
        return new EntityMarkS2CPayload(Kind.CLEAR_MARKER, 0, markerUuid, 0, 0L);
    }

    /**
     * The order matches write exactly: kind, entity id, marker UUID, color index, then the expiry
     * as a long.
     */
    private static EntityMarkS2CPayload read(class_2540 buf) {
        Kind kind = Kind.fromId(buf.method_10816());
        int entityId = buf.method_10816();
        UUID markerUuid = buf.method_10790();
        int colorIndex = buf.method_10816();
        long expireEpochMs = buf.readLong();
        return new EntityMarkS2CPayload(kind, entityId, markerUuid, colorIndex, expireEpochMs);
    }

    private static void write(class_2540 buf, EntityMarkS2CPayload payload) {
        buf.method_10804(payload.kind.ordinal());
        buf.method_10804(payload.entityId);
        buf.method_10797(payload.markerUuid);
        buf.method_10804(payload.colorIndex);
        buf.method_52974(payload.expireEpochMs);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
