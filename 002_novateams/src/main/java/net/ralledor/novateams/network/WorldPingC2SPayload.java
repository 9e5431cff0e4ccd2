/*
 * Carries a client's request for a party world ping: the ping type, a world position and an entity
 * id. The type travels as its enum ordinal, followed by the three coordinates and the entity id,
 * and read takes them back in that same order.
 */
package net.ralledor.novateams.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.ralledor.novateams.party.WorldPingType;

/** C2S: requests a party world ping of a given type at the given location. */
public record WorldPingC2SPayload(WorldPingType pingType, double x, double y, double z, int entityId) implements
        class_8710 {

    public static final class_8710.class_9154<WorldPingC2SPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("novateams", "world_ping_c2s"));
    public static final class_9139<class_2540, WorldPingC2SPayload> STREAM_CODEC = class_9139.method_56437(
            WorldPingC2SPayload::write,
            WorldPingC2SPayload::read);

    private static WorldPingC2SPayload read(class_2540 buf) {
        WorldPingType type = WorldPingType.fromId(buf.method_10816());
        double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
        int entityId = buf.method_10816();
        return new WorldPingC2SPayload(type, x, y, z, entityId);
    }

    private static void write(class_2540 buf, WorldPingC2SPayload p) {
        // The wire id is the constant's ordinal, so reordering or inserting WorldPingType
        // constants changes which type each id decodes to.
        buf.method_10804(p.pingType().ordinal());
        buf.method_52940(p.x());
        buf.method_52940(p.y());
        buf.method_52940(p.z());
        buf.method_10804(p.entityId());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
