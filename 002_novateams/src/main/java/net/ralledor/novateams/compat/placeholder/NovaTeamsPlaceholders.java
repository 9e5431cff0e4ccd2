/*
 * Exposes a player's party state to text formatting through five placeholders under the
 * "novateams" namespace. Each placeholder reads the player from the parse context and looks up
 * that player's party by UUID in the PartyManager singleton. Each returns an invalid result when
 * the context has no player. The argument passed to each handler is ignored, and every result
 * depends only on the viewing player.
 */
package net.ralledor.novateams.compat.placeholder;

import eu.pb4.placeholders.api.PlaceholderResult;
import eu.pb4.placeholders.api.Placeholders;

import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.ralledor.novateams.NovaTeams;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;

/**
 * Registers Text Placeholders API placeholders for novateams.
 */
public final class NovaTeamsPlaceholders {

    private NovaTeamsPlaceholders() {
    }

    /**
     * Registers all five placeholders in one pass. Calling it again would register the same
     * identifiers a second time.
     */
    public static void register() {
        // in_party
        Placeholders.register(class_2960.method_60655("novateams", "in_party"), (ctx, arg) -> {
            class_3222 player = ctx.player();
            // A context parsed without a player (for example, server-side text with no viewer) has
            // no party to look up, so the placeholder resolves as invalid rather than "false" or
            // empty.
            if (player == null) {
                return PlaceholderResult.invalid();
            }
            boolean inParty = PartyManager.getInstance().isInParty(player.method_5667());
            return PlaceholderResult.value(inParty ? "true" : "false");
        });

        // is_leader
        Placeholders.register(class_2960.method_60655("novateams", "is_leader"), (ctx, arg) -> {
            class_3222 player = ctx.player();
            if (player == null) {
                return PlaceholderResult.invalid();
            }
            Optional<Party> party = PartyManager.getInstance().getParty(player.method_5667());
            // A player with no party yields "false", because the leader check only runs once
            // isPresent has passed.
            boolean leader = party.isPresent() && party.get().isLeader(player.method_5667());
            return PlaceholderResult.value(leader ? "true" : "false");
        });

        // party_size
        Placeholders.register(class_2960.method_60655("novateams", "party_size"), (ctx, arg) -> {
            class_3222 player = ctx.player();
            if (player == null) {
                return PlaceholderResult.invalid();
            }
            Optional<Party> party = PartyManager.getInstance().getParty(player.method_5667());
            // Players without a party get the literal "0" rather than an empty string, so the
            // value always reads as a number.
            return PlaceholderResult.value(party.map(p -> String.valueOf(p.size())).orElse("0"));
        });

        // party_leader
        Placeholders.register(class_2960.method_60655("novateams", "party_leader"), (ctx, arg) -> {
            class_3222 player = ctx.player();
            if (player == null) {
                return PlaceholderResult.invalid();
            }
            Optional<Party> party = PartyManager.getInstance().getParty(player.method_5667());
            if (party.isEmpty()) {
                // The leader placeholder renders empty when there is no party, and also when the
                // leader's name is not in the name cache.
                return PlaceholderResult.value("");
            }
            String name = PartyManager.getInstance().getCachedName(party.get().getLeader());
            return PlaceholderResult.value(name != null ? name : "");
        });

        // party_members
        Placeholders.register(class_2960.method_60655("novateams", "party_members"), (ctx, arg) -> {
            class_3222 player = ctx.player();
            if (player == null) {
                return PlaceholderResult.invalid();
            }
            Optional<Party> party = PartyManager.getInstance().getParty(player.method_5667());
            if (party.isEmpty()) {
                return PlaceholderResult.value("");
            }
            // Names follow the iteration order of getMembers and are joined with ", ", for example
            // "Alex, Sam".
            String list = party.get().getMembers().stream()
                    .map(uuid -> {
                        String n = PartyManager.getInstance().getCachedName(uuid);
                        // An uncached member falls back to the first eight characters of the UUID
                        // string, so 123e4567-e89b-12d3-a456-426614174000 shows as "123e4567".
                        return n != null ? n : uuid.toString().substring(0, 8);
                    })
                    .collect(Collectors.joining(", "));
            // Unlike the other placeholders, this result is passed through class_2561.method_43470
            // instead of as a plain String.
            return PlaceholderResult.value(class_2561.method_43470(list));
        });

        NovaTeams.LOGGER.info("Registered novateams placeholders");
    }
}
