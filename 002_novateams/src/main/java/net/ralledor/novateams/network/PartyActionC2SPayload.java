/*
 * Sends a party action and a target player UUID from client to server. The action travels as its
 * ordinal; on read, an unknown id becomes a null action instead of an error, so handlers must
 * check action() for null.
 */
package net.ralledor.novateams.network;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * action is nullable only through read; payloads built in code still need a non-null action for
 * write to work.
 */
public record PartyActionC2SPayload(@Nullable PartyActionC2SPayload.Action action, UUID targetUuid) implements class_8710
{
    public static final class_8710.class_9154<PartyActionC2SPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("novateams", "party_action"));

    public static final class_9139<class_2540, PartyActionC2SPayload> STREAM_CODEC = class_9139.method_56437(PartyActionC2SPayload::write, PartyActionC2SPayload::read);

    private static PartyActionC2SPayload read(class_2540 buf)
    {
        // The action id is decoded before the UUID, matching write. An id with no constant becomes
        // null through orElse.
        return new PartyActionC2SPayload(Action.fromId(buf.method_10816()).orElse(null), buf.method_10790());
    }

    private static void write(class_2540 buf, PartyActionC2SPayload payload)
    {
        // ordinal() is called on the action, so write needs it to be non-null.
        buf.method_10804(payload.action.ordinal());
        buf.method_10797(payload.targetUuid);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }

    @Nullable
    @Override
    public Action action()
    {
        return this.action;
    }

    /**
     * The ordinal is the wire id. New actions must be appended after TELEPORT to keep the existing
     * ids stable.
     */
    public enum Action
    {
        KICK,
        LEAVE,
        TOGGLE_GLOBAL_PVP,
        DUEL_REQUEST,
        CYCLE_COLOR,
        CREATE,
        DISBAND,
        PROMOTE,
        INVITE,
        ACCEPT_INVITE,
        DECLINE_INVITE,
        TELEPORT;

        public static Optional<Action> fromId(int id)
        {
            Action[] values = values();
            // Bounds-checked rather than clamped: with twelve constants, id 12 or -1 gives an
            // empty Optional.
            if(id < 0 || id >= values.length) return Optional.empty();
            return Optional.of(values[id]);
        }
    }

}
