package net.ralledor.novateams.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client → Server: request that the entity with the given id be marked
 * (or that the mark be cleared if {@code clear} is set).
 */
public record EntityMarkC2SPayload(int entityId, boolean clear) implements class_8710 {

    /**
     * This id must differ from the server-to-client mark packet's id so each direction registers
     * its own codec.
     */
    public static final class_8710.class_9154<EntityMarkC2SPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "entity_mark_c2s"));

    public static final class_9139<class_2540, EntityMarkC2SPayload> STREAM_CODEC =
            class_9139.method_56437(EntityMarkC2SPayload::write, EntityMarkC2SPayload::read);

    private static EntityMarkC2SPayload read(class_2540 buf) {
        // The read order must mirror write: entity id as a varint, then the clear flag.
        int entityId = buf.method_10816();
        boolean clear = buf.readBoolean();
        return new EntityMarkC2SPayload(entityId, clear);
    }

    private static void write(class_2540 buf, EntityMarkC2SPayload payload) {
        buf.method_10804(payload.entityId);
        buf.method_52964(payload.clear);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
