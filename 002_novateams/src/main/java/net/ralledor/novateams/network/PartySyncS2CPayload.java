package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * S2C payload sent from the server to a connected client to synchronize full party state.
 * Contains the leader UUID, PvP state, and a list of {@link MemberData} for each party member.
 *
 * @param inParty    Whether this player is currently in a party.
 * @param leaderUuid The UUID of the party leader.
 * @param members    The list of party member state data.
 * @param pvpEnabled Whether party PvP is active.
 */
public record PartySyncS2CPayload(boolean inParty, UUID leaderUuid, List<MemberData> members, boolean pvpEnabled,
                                  boolean xpSharingEnabled, int maxPartySize, boolean cheatsEnabled) implements class_8710 {

    /**
     * The "novateams:party_sync" id must be the same on client and server for the payload to be
     * routed.
     */
    public static final class_8710.class_9154<PartySyncS2CPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_sync"));
    public static final class_9139<class_2540, PartySyncS2CPayload> STREAM_CODEC = class_9139.method_56437(PartySyncS2CPayload::write, PartySyncS2CPayload::read);

    /** Status snapshot for a single party member as observed by the server. */
    public record MemberData(UUID uuid, String name, float health, float maxHealth, float absorptionAmount, int experienceLevel,
                             boolean online, int colorIndex, boolean inDuel, boolean dead,
                             List<PartyEffectData> effects) {
        /**
         * Writes this member data to a buffer.
         */
        public void write(class_2540 buf) {
            // Field order here is the wire format and must stay in step with read below.
            buf.method_10797(uuid);
            buf.method_10814(name);
            buf.method_52941(health);
            buf.method_52941(maxHealth);
            buf.method_52941(absorptionAmount);
            buf.method_53002(experienceLevel);
            buf.method_52964(online);
            buf.method_10804(colorIndex);
            buf.method_52964(inDuel);
            buf.method_52964(dead);
            PartyEffectData.writeList(buf, effects);
        }

        /**
         * Reads this member data from a buffer.
         */
        public static MemberData read(class_2540 buf) {
            // Arguments are evaluated left to right, so the reads follow the write order in the
            // same field order.
            return new MemberData(buf.method_10790(), buf.method_19772(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readBoolean(), buf.method_10816(), buf.readBoolean(), buf.readBoolean(), PartyEffectData.readList(buf));
        }
    }

    /**
     * Reads the party data from a buffer.
     */
    private static PartySyncS2CPayload read(class_2540 buf) {
        boolean inParty = buf.readBoolean();
        // Size cap and cheat flag come before the inParty branch, so they are present even for
        // "not in party" payloads.
        int maxPartySize = buf.method_10816();
        boolean cheatsEnabled = buf.readBoolean();

        // Nothing more is on the wire when not in party; leader, members and flags take fixed
        // defaults.
        if (!inParty) return new PartySyncS2CPayload(false, new UUID(0, 0), List.of(), false, false, maxPartySize, cheatsEnabled);

        UUID leader = buf.method_10790();
        // The count is a varint written from members.size(); it is used directly as the initial
        // list capacity.
        int count = buf.method_10816();
        List<MemberData> members = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            members.add(MemberData.read(buf));
        }
        boolean pvpEnabled = buf.readBoolean();
        boolean xpSharingEnabled = buf.readBoolean();
        return new PartySyncS2CPayload(true, leader, members, pvpEnabled, xpSharingEnabled, maxPartySize, cheatsEnabled);
    }

    /**
     * Writes the party data to a buffer.
     */
    private static void write(class_2540 buf, PartySyncS2CPayload p) {
        buf.method_52964(p.inParty);
        buf.method_10804(p.maxPartySize);
        buf.method_52964(p.cheatsEnabled);
        // Must mirror read: stops after the three header fields when not in party.
        if (!p.inParty) return;

        buf.method_10797(p.leaderUuid);
        buf.method_10804(p.members.size());
        for (MemberData d : p.members) {
            d.write(buf);
        }
        buf.method_52964(p.pvpEnabled);
        buf.method_52964(p.xpSharingEnabled);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
