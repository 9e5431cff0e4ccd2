/*
 * Holds static slots that the voice chat integration fills and the party code calls through. With
 * nothing installed, every call is a harmless no-op. Each forwarding method first copies its
 * handler into a local, then drops the call if that handler or any argument is null. It then runs
 * the handler inside a catch of Throwable.
 */
package net.ralledor.novateams.compat.voicechat;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeams;
import net.ralledor.novateams.party.Party;

/**
 * Seam between the party code and the optional Simple Voice Chat integration.
 *
 * Two layers are exposed:
 * - static talk-state query ({@link #isSpeaking(UUID)}), installed by the client events;
 * - party routing handlers, installed by the plugin to keep Voice Chat groups
 *   in sync with party membership.
 *
 * Handler failures are logged and never propagated to the caller.
 */
public final class VoiceChatBridge {

    /**
     * Until the client events install a checker, every player reads as not speaking.
     */
    private static Predicate<UUID> talkingChecker = uuid -> false;
    /**
     * Volatile so a flag set from the voice chat server-start and server-stop callbacks is seen by
     * other threads reading it.
     */
    private static volatile boolean serverApiReady;

    /**
     * All four handlers stay null until the plugin's initialize runs, and a null handler turns its
     * forwarding method into a no-op.
     */
    private static BiConsumer<MinecraftServer, Party> syncPartyHandler;
    private static Consumer<UUID> removePlayerHandler;
    private static BiConsumer<Party, Iterable<UUID>> disbandPartyHandler;
    private static Consumer<class_3222> playerJoinHandler;

    private VoiceChatBridge() {
    }

    public static void setTalkingChecker(Predicate<UUID> checker) {
        // Passing null resets the checker to the always-false default instead of storing null, so
        // isSpeaking never needs a null check on the checker.
        talkingChecker = checker != null ? checker : uuid -> false;
    }

    public static void setServerApiReady(boolean ready) {
        serverApiReady = ready;
    }

    public static boolean isServerApiReady() {
        return serverApiReady;
    }

    /**
     * Replaces all four handlers together. Any of them may be null, which disables only that one
     * route.
     */
    public static void setPartyGroupHandlers(
            BiConsumer<MinecraftServer, Party> syncParty,
            Consumer<UUID> removePlayer,
            BiConsumer<Party, Iterable<UUID>> disbandParty,
            Consumer<class_3222> onPlayerJoin) {
        syncPartyHandler = syncParty;
        removePlayerHandler = removePlayer;
        disbandPartyHandler = disbandParty;
        playerJoinHandler = onPlayerJoin;
    }

    public static void clearPartyGroupHandlers() {
        syncPartyHandler = null;
        removePlayerHandler = null;
        disbandPartyHandler = null;
        playerJoinHandler = null;
    }

    /**
     * Returns false for a null id and also when the checker throws, so callers never see a failure
     * from the voice chat side.
     */
    public static boolean isSpeaking(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        try {
            return talkingChecker.test(playerId);
        } catch (Throwable t) {
            return false;
        }
    }

    public static void syncParty(MinecraftServer server, Party party) {
        // Reading the field once means a clear between the null check and the call cannot turn
        // into a NullPointerException.
        BiConsumer<MinecraftServer, Party> h = syncPartyHandler;
        if (h == null || server == null || party == null) {
            return;
        }
        try {
            h.accept(server, party);
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Voice Chat party sync failed", t);
        }
    }

    public static void removePlayer(UUID playerId) {
        Consumer<UUID> h = removePlayerHandler;
        if (h == null || playerId == null) {
            return;
        }
        try {
            h.accept(playerId);
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Voice Chat party remove failed", t);
        }
    }

    public static void disbandParty(Party party, Iterable<UUID> members) {
        BiConsumer<Party, Iterable<UUID>> h = disbandPartyHandler;
        // A null member list drops the whole disband, so the group mapping for that party is also
        // left in place.
        if (h == null || party == null || members == null) {
            return;
        }
        try {
            h.accept(party, members);
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Voice Chat party disband failed", t);
        }
    }

    public static void onPlayerJoin(class_3222 player) {
        Consumer<class_3222> h = playerJoinHandler;
        if (h == null || player == null) {
            return;
        }
        try {
            h.accept(player);
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Voice Chat party join hook failed", t);
        }
    }
}
