/*
 * Sends one party member's status to the client: UUID, health, maximum health, absorption,
 * experience level, a dead flag and the active effects list. The effects are framed by
 * PartyEffectData's list helpers, so this payload and PartyEffectData must agree on their format.
 */
package net.ralledor.novateams.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyMemberUpdateS2CPayload(UUID memberUuid, float health, float maxHealth, float absorptionAmount, int experienceLevel, boolean dead, List<PartyEffectData> effects) implements class_8710
{
    public static final class_8710.class_9154<PartyMemberUpdateS2CPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_member_update"));

    public static final class_9139<class_2540, PartyMemberUpdateS2CPayload> STREAM_CODEC = class_9139.method_56437(PartyMemberUpdateS2CPayload::write, PartyMemberUpdateS2CPayload::read);

    private static PartyMemberUpdateS2CPayload read(class_2540 buf)
    {
        // Java evaluates these arguments from left to right, which keeps the reads in the same
        // order write uses. Reordering the record's components would break that match.
        return new PartyMemberUpdateS2CPayload(buf.method_10790(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
            buf.readInt(), buf.readBoolean(), PartyEffectData.readList(buf));
    }

    private static void write(class_2540 buf, PartyMemberUpdateS2CPayload payload)
    {
        buf.method_10797(payload.memberUuid);
        buf.method_52941(payload.health);
        buf.method_52941(payload.maxHealth);
        buf.method_52941(payload.absorptionAmount);
        // The level goes out through a different method than the list counts, and it is read back
        // with readInt, so both sides must keep this pairing.
        buf.method_53002(payload.experienceLevel);
        buf.method_52964(payload.dead);
        // The effects list comes last; it starts with its own count, so a member with no effects
        // writes just a zero.
        PartyEffectData.writeList(buf, payload.effects);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }
}
