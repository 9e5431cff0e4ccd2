/*
 * Registers /duel accept and /duel decline, each taking a player argument that names the
 * challenger, and checks both against DuelManager's pending invites. Accepting runs a fixed chain
 * of checks before asking DuelManager to start the duel and telling both players: the duels
 * feature flag, the caller's duel permission, a pending invite from that challenger, the
 * challenger's permission, and both players still sharing a party leader. Declining only needs the
 * pending invite to exist. Each handler returns 1 on success and 0 on any rejection, in most cases
 * sending the caller a translated message.
 */
package net.ralledor.novateams.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

/**
 * Player-facing duel accept/decline commands.
 * <p>
 * {@code /duel accept <player>} and {@code /duel decline <player>}.
 */
public final class DuelCommand {
	private DuelCommand() {}
	
	public static void register() {
		// Registration goes through Fabric's command callback, so calling register() only queues
		// registerCommands to run when the dispatcher is built.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
	}
	
	private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(
				class_2170.method_9247("duel")
						.then(class_2170.method_9247("accept")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(DuelCommand::acceptDuel)))
						.then(class_2170.method_9247("decline")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(DuelCommand::declineDuel)))
		);
	}
	
	private static int acceptDuel(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		// Returns 0 with no message when the source yields no player.
		if (player == null) return 0;

		if (!NovaTeamsServerConfig.get().features.duels) {
			player.method_43496(class_2561.method_43471("novateams.feature.disabled.duels"));
			return 0;
		}
		if (!NovaTeamsPermissions.canDuel(player)) {
			player.method_7353(class_2561.method_43471("novateams.permission.no_duel"), true);
			return 0;
		}
		
		final class_3222 challenger;
		try {
			// Any failure to resolve the argument, whatever the exception type, is reported as
			// player_not_found.
			challenger = class_2186.method_9315(ctx, "player");
		} catch (final Exception e) {
			player.method_43496(class_2561.method_43471("novateams.duel.player_not_found"));
			return 0;
		}
		
		final DuelManager duelManager = DuelManager.getInstance();
		final PartyManager partyManager = PartyManager.getInstance();

		// The invite is looked up by the pair (caller, named challenger), so naming the wrong
		// player gives no_invite. This check runs before any path that declines, so a missing
		// invite is never cancelled.
		if (!duelManager.hasPendingInviteFrom(player.method_5667(), challenger.method_5667())) {
			player.method_43496(class_2561.method_43471("novateams.duel.no_invite"));
			return 0;
		}

		// If the challenger has lost duel permission, the invite is cancelled through declineDuel
		// with the caller's UUID rather than left pending.
		if (!NovaTeamsPermissions.canDuel(challenger)) {
			player.method_7353(class_2561.method_43471("novateams.permission.no_duel"), true);
			duelManager.declineDuel(player.method_5667());
			return 0;
		}

		// Re-check party membership at accept time
		final var playerParty = partyManager.getParty(player.method_5667());
		final var challengerParty = partyManager.getParty(challenger.method_5667());
		// Both players must be in a party and the two parties must have the same leader. Otherwise
		// the invite is dropped and reported to the caller as expired.
		if (playerParty.isEmpty() || challengerParty.isEmpty() || !playerParty.get().getLeader().equals(challengerParty.get().getLeader())) {
			player.method_43496(class_2561.method_43471("novateams.duel.invite_expired"));
			duelManager.declineDuel(player.method_5667());
			return 0;
		}
		
		final var duel = duelManager.acceptDuel(player.field_13995, player.method_5667());
		// A null result from acceptDuel ends the command with 0 and no message to either player.
		if (duel == null) {
			return 0;
		}
		
		player.method_7353(class_2561.method_43469("novateams.duel.accepted",
				challenger.method_5476()), true);
		challenger.method_7353(class_2561.method_43469("novateams.duel.accepted_by",
				player.method_5476()), true);

		return 1;
	}
	
	private static int declineDuel(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		if (player == null) return 0;
		
		final class_3222 challenger;
		try {
			challenger = class_2186.method_9315(ctx, "player");
		} catch (final Exception e) {
			player.method_43496(class_2561.method_43471("novateams.duel.player_not_found"));
			return 0;
		}
		
		final DuelManager duelManager = DuelManager.getInstance();
		
		// Uses the same invite lookup as acceptDuel but skips the feature, permission and party
		// checks, so a pending invite can still be declined after duels are disabled.
		if (!duelManager.hasPendingInviteFrom(player.method_5667(), challenger.method_5667())) {
			player.method_43496(class_2561.method_43471("novateams.duel.no_invite"));
			return 0;
		}
		
		duelManager.declineDuel(player.method_5667());
		player.method_7353(class_2561.method_43469("novateams.duel.declined",
				challenger.method_5476()), true);
		challenger.method_7353(class_2561.method_43469("novateams.duel.declined_by",
				player.method_5476()), true);
		
		return 1;
	}
}
