/*
 * Maps each /party sub-command to a single PartyActions call and turns its boolean result into a
 * command result: 1 for true, 0 otherwise. Every handler first needs a player behind the command
 * source. Sub-commands that take a player argument resolve it through resolvePlayer, which tells
 * the caller when that fails. Party rules and their messages are left to PartyActions; this class
 * only parses arguments and maps results.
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
import net.ralledor.novateams.party.PartyActions;

/**
 * All {@code /party} sub-commands.
 */
public final class PartyCommand {
	private PartyCommand() {}
	
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
	}
	
	private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		// Every argument node is named "player" because resolvePlayer reads that fixed name. For
		// accept and decline it names the inviter; for invite and promote it names the target.
		dispatcher.register(
				class_2170.method_9247("party")
						.then(class_2170.method_9247("create")
								.executes(PartyCommand::createParty))
						.then(class_2170.method_9247("invite")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(PartyCommand::invitePlayer)))
						.then(class_2170.method_9247("accept")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(PartyCommand::acceptInvite)))
						.then(class_2170.method_9247("decline")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(PartyCommand::declineInvite)))
						.then(class_2170.method_9247("leave")
								.executes(PartyCommand::leaveParty))
						.then(class_2170.method_9247("disband")
								.executes(PartyCommand::disbandParty))
						.then(class_2170.method_9247("promote")
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(PartyCommand::promotePlayer)))
		);
	}
	
	private static int createParty(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		// A source with no player gets 0 and no message; the same guard opens every handler.
		if (player == null) return 0;
		return PartyActions.create(player) ? 1 : 0;
	}
	
	private static int invitePlayer(final CommandContext<class_2168> ctx) {
		final class_3222 sender = ctx.getSource().method_44023();
		if (sender == null) return 0;
		
		final class_3222 target = resolvePlayer(ctx, sender);
		if (target == null) return 0;
		
		return PartyActions.invite(sender, target) ? 1 : 0;
	}
	
	private static int acceptInvite(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		if (player == null) return 0;
		
		final class_3222 inviter = resolvePlayer(ctx, player);
		if (inviter == null) return 0;
		
		// Only the inviter's UUID is passed on, while invite below hands PartyActions the whole
		// target player.
		return PartyActions.accept(player, inviter.method_5667()) ? 1 : 0;
	}
	
	private static int declineInvite(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		if (player == null) return 0;
		
		final class_3222 inviter = resolvePlayer(ctx, player);
		if (inviter == null) return 0;
		
		// Decline mirrors accept: the inviter is resolved first and only its UUID reaches
		// PartyActions.
		return PartyActions.decline(player, inviter.method_5667()) ? 1 : 0;
	}
	
	private static int leaveParty(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		if (player == null) return 0;
		return PartyActions.leave(player) ? 1 : 0;
	}
	
	private static int disbandParty(final CommandContext<class_2168> ctx) {
		final class_3222 player = ctx.getSource().method_44023();
		if (player == null) return 0;
		return PartyActions.disband(player) ? 1 : 0;
	}
	
	private static int promotePlayer(final CommandContext<class_2168> ctx) {
		final class_3222 sender = ctx.getSource().method_44023();
		if (sender == null) return 0;
		
		final class_3222 target = resolvePlayer(ctx, sender);
		if (target == null) return 0;
		
		// Promote also passes only the target's UUID.
		return PartyActions.promote(sender, target.method_5667()) ? 1 : 0;
	}
	
	/**
	 * Returns null after sending novateams.party.player_not_found to notify when the argument
	 * cannot be resolved for any reason. Callers treat null as a failed command and return 0.
	 */
	private static class_3222 resolvePlayer(final CommandContext<class_2168> ctx, final class_3222 notify) {
		try {
			return class_2186.method_9315(ctx, "player");
		} catch (final Exception e) {
			notify.method_43496(class_2561.method_43471("novateams.party.player_not_found"));
			return null;
		}
	}
}
