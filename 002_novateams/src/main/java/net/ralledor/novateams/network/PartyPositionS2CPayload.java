/*
 * Sends party member positions to the client as a list of UUIDs, coordinates and dimension
 * identifiers. Each MemberPosition encodes itself, and the outer read and write add a leading
 * count. Every entry carries a dimension, so receivers can compare it with their own world before
 * using the coordinates.
 */
package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyPositionS2CPayload(List<PartyPositionS2CPayload.MemberPosition> positions) implements class_8710
{
    public static final class_8710.class_9154<PartyPositionS2CPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_positions"));

    public static final class_9139<class_2540, PartyPositionS2CPayload> STREAM_CODEC = class_9139.method_56437(PartyPositionS2CPayload::write, PartyPositionS2CPayload::read);

    /**
     * Laid out on the wire in field order: UUID, x, y and z as doubles, then the dimension.
     */
    public record MemberPosition(UUID uuid, double x, double y, double z, class_2960 dimension)
    {
        public void write(class_2540 buf)
        {
            buf.method_10797(this.uuid);
            buf.method_52940(this.x);
            buf.method_52940(this.y);
            buf.method_52940(this.z);
            // Unlike the arena dimension in DuelEventS2CPayload, there is no presence flag, so
            // every position must carry a dimension.
            buf.method_10812(this.dimension);
        }

        public static MemberPosition read(class_2540 buf)
        {
            // Java evaluates the arguments from left to right, so the three coordinates are read
            // in x, y, z order as written.
            return new MemberPosition(buf.method_10790(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.method_10810());
        }
    }

    private static PartyPositionS2CPayload read(class_2540 buf)
    {
        int size = buf.method_10816();
        // Sized from the received count; a count of 0 gives an empty list.
        List<MemberPosition> list = new ArrayList<>(size);
        for(int i = 0; i < size; i++)
        {
            list.add(MemberPosition.read(buf));
        }
        return new PartyPositionS2CPayload(list);
    }

    private static void write(class_2540 buf, PartyPositionS2CPayload payload)
    {
        // The count is written before the entries so read knows how many MemberPosition records
        // follow.
        buf.method_10804(payload.positions.size());
        for(MemberPosition pos : payload.positions)
        {
            pos.write(buf);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }
}
