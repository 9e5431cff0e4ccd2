/*
 * Carries a party world ping from the server to clients, either setting a ping marker or clearing
 * one by its UUID. Every field is encoded for both kinds in a fixed order shared by write and
 * read. Because of this, the clearMarker factory must still supply a type, coordinates and a
 * dimension. Enum values travel as ordinals, and Kind.fromId clamps out-of-range ids instead of
 * failing.
 */
package net.ralledor.novateams.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.ralledor.novateams.party.WorldPingType;

/**
 * S2C: synchronizes a party world ping to party members. Two kinds:
 * <ul>
 *     <li>{@link Kind#SET} → start or refresh a ping. {@code expireEpochMs} is the wall-clock
 *     deadline at which the marker should be removed.</li>
 *     <li>{@link Kind#CLEAR_MARKER} → clear a world-tracker marker with the given UUID.</li>
 * </ul>
 */
public record WorldPingS2CPayload(Kind kind, WorldPingType pingType, double x, double y, double z,
                                  class_2960 dimension,
                                  UUID markerUuid, int colorIndex, long expireEpochMs) implements class_8710 {

    public enum Kind {
        SET, CLEAR_MARKER;
        /**
         * Clamps the id into range instead of throwing. With two constants, id 7 becomes min(7, 1)
         * = 1, CLEAR_MARKER, and id -2 becomes max(0, -2) = 0, SET.
         */
        public static Kind fromId(int id) {
            Kind[] v = values();
            return v[Math.max(0, Math.min(id, v.length - 1))];
        }
    }

    public static final class_8710.class_9154<WorldPingS2CPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("novateams", "world_ping_s2c"));
    public static final class_9139<class_2540, WorldPingS2CPayload> STREAM_CODEC = class_9139.method_56437(
            WorldPingS2CPayload::write,
            WorldPingS2CPayload::read);

    public static WorldPingS2CPayload set(WorldPingType pingType, double x, double y, double z, class_2960 dimension, UUID markerUuid, int colorIndex, long expireEpochMs) {
        return new WorldPingS2CPayload(Kind.SET, pingType, x, y, z, dimension, markerUuid, colorIndex, expireEpochMs);
    }

    public static WorldPingS2CPayload clearMarker(UUID markerUuid) {
        // Only markerUuid varies here. The ping type, zero coordinates, overworld dimension, color
        // 0 and expiry 0 are fixed values, so the record can still be fully encoded.
        return new WorldPingS2CPayload(Kind.CLEAR_MARKER, WorldPingType.GO, 0, 0, 0,
                class_2960.method_60655("minecraft", "overworld"),
                markerUuid, 0, 0L);
    }

    private static WorldPingS2CPayload read(class_2540 buf) {
        Kind kind = Kind.fromId(buf.method_10816());
        WorldPingType type = WorldPingType.fromId(buf.method_10816());
        double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
        class_2960 dimension = buf.method_10810();
        UUID markerUuid = buf.method_10790();
        int colorIndex = buf.method_10816();
        long expireEpochMs = buf.readLong();
        return new WorldPingS2CPayload(kind, type, x, y, z, dimension, markerUuid, colorIndex, expireEpochMs);
    }

    private static void write(class_2540 buf, WorldPingS2CPayload p) {
        // Kind and ping type are written as ordinals, so reordering either enum's constants
        // changes which constant each id decodes to.
        buf.method_10804(p.kind().ordinal());
        buf.method_10804(p.pingType().ordinal());
        buf.method_52940(p.x());
        buf.method_52940(p.y());
        buf.method_52940(p.z());
        buf.method_10812(p.dimension());
        buf.method_10797(p.markerUuid());
        buf.method_10804(p.colorIndex());
        buf.method_52974(p.expireEpochMs());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
