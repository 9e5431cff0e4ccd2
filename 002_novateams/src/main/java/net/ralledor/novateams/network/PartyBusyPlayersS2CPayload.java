/*
 * Sends the server's list of parties to the client, each as a leader UUID and its member UUIDs.
 * The wire layout is the party count, then for each party its leader, a member count and that many
 * member UUIDs. read rebuilds the nested lists by reading those counts in the same order.
 */
package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyBusyPlayersS2CPayload(List<PartyBusyPlayersS2CPayload.PartySnapshot> parties) implements class_8710
{
    public static final class_8710.class_9154<PartyBusyPlayersS2CPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_busy"));

    public static final class_9139<class_2540, PartyBusyPlayersS2CPayload> STREAM_CODEC = class_9139.method_56437(PartyBusyPlayersS2CPayload::write, PartyBusyPlayersS2CPayload::read);

    private static PartyBusyPlayersS2CPayload read(class_2540 buf)
    {
        int partyCount = buf.method_10816();
        // Sized from the received count; an empty list arrives as count 0 and yields an empty
        // list.
        List<PartySnapshot> parties = new ArrayList<>(partyCount);
        for(int i = 0; i < partyCount; i++)
        {
            UUID leader = buf.method_10790();
            // Each party carries its own member count, so parties of different sizes decode
            // independently.
            int memberCount = buf.method_10816();
            List<UUID> members = new ArrayList<>(memberCount);
            for(int j = 0; j < memberCount; j++)
            {
                members.add(buf.method_10790());
            }
            // Members are kept in the order they were written.
            parties.add(new PartySnapshot(leader, members));
        }
        return new PartyBusyPlayersS2CPayload(parties);
    }

    private static void write(class_2540 buf, PartyBusyPlayersS2CPayload payload)
    {
        // The sizes written here are what read uses to know how many entries follow, so the list
        // must not change while it is being written.
        buf.method_10804(payload.parties.size());
        for(PartySnapshot party : payload.parties)
        {
            buf.method_10797(party.leaderUuid());
            buf.method_10804(party.memberUuids().size());
            for(UUID uuid : party.memberUuids())
            {
                buf.method_10797(uuid);
            }
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }

    /**
     * The leader is stored apart from memberUuids; nothing here adds it to, or removes it from,
     * that list.
     */
    public record PartySnapshot(UUID leaderUuid, List<UUID> memberUuids) {}
}
