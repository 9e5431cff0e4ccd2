package net.ralledor.novateams.network;

import java.util.Optional;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * C2S payload for party XP configuration actions, sent from the client to the server.
 *
 * @param action The specific XP configuration action to perform.
 */
public record XpConfigC2SPayload(@Nullable Action action) implements class_8710 {

    public static final class_8710.class_9154<XpConfigC2SPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("novateams", "xp_config"));
    public static final class_9139<class_2540, XpConfigC2SPayload> STREAM_CODEC = class_9139.method_56437(XpConfigC2SPayload::write, XpConfigC2SPayload::read);

    /** Supported party XP configuration actions. */
    public enum Action {
        TOGGLE_XP_SHARING;

        /**
         * Returns empty for unknown ids instead of throwing, so an invalid id is decoded without
         * an error.
         */
        public static Optional<Action> fromId(int id) {
            Action[] values = values();
            if (id >= 0 && id < values.length) return Optional.of(values[id]);
            return Optional.empty();
        }
    }

    /**
     * Reads the XP config action from a buffer.
     */
    private static XpConfigC2SPayload read(class_2540 buf) {
        // An unknown action id becomes a null action, which is why action is marked @Nullable.
        return new XpConfigC2SPayload(Action.fromId(buf.method_10816()).orElse(null));
    }

    /**
     * Writes the XP config action to a buffer.
     */
    private static void write(class_2540 buf, XpConfigC2SPayload p) {
        // Calls ordinal() on action, so a payload whose action is null cannot be written.
        buf.method_10804(p.action.ordinal());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    @Nullable
    public Action action() {
        return action;
    }
}
