/*
 * Sends the client its list of pending party invites, each with the leader's UUID, the leader's
 * name and the seconds remaining. The list goes out as a count followed by each invite in turn,
 * and read uses that count to know how many to decode.
 */
package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyInvitesS2CPayload(List<Invite> invites) implements class_8710
{
    /**
     * Each invite is laid out on the wire in field order: UUID, name string, then remaining
     * seconds.
     */
    public record Invite(UUID leaderUuid, String leaderName, int remainingSeconds)
    {
        /**
         * Both helpers are package-private and exist only for the outer codec; their order must
         * stay matched.
         */
        static Invite read(class_2540 buf)
        {
            // Java evaluates constructor arguments from left to right, so the reads happen in the
            // same order write emits them.
            return new Invite(buf.method_10790(), buf.method_19772(), buf.method_10816());
        }

        static void write(class_2540 buf, Invite invite)
        {
            buf.method_10797(invite.leaderUuid);
            buf.method_10814(invite.leaderName);
            buf.method_10804(invite.remainingSeconds);
        }
    }

    public static final class_8710.class_9154<PartyInvitesS2CPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_invites"));

    public static final class_9139<class_2540, PartyInvitesS2CPayload> STREAM_CODEC = class_9139.method_56437(PartyInvitesS2CPayload::write, PartyInvitesS2CPayload::read);

    private static PartyInvitesS2CPayload read(class_2540 buf)
    {
        int count = buf.method_10816();
        // Sized from the received count; a count of 0 gives an empty list.
        List<Invite> list = new ArrayList<>(count);
        for(int i = 0; i < count; i++)
        {
            list.add(Invite.read(buf));
        }
        return new PartyInvitesS2CPayload(list);
    }

    private static void write(class_2540 buf, PartyInvitesS2CPayload payload)
    {
        // The count must match the number of invites written after it, or read will misalign.
        buf.method_10804(payload.invites.size());
        for(Invite invite : payload.invites)
        {
            Invite.write(buf, invite);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }
}
