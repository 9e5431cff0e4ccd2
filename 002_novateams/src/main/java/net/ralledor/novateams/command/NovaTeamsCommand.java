/*
 * Registers /novateams reload, which reloads NovaTeamsServerConfig, hands the command source's
 * server to ServerSettingsSyncHelper.syncToAll, and reports success.
 */
package net.ralledor.novateams.command;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.network.ServerSettingsSyncHelper;

/**
 * Server-wide admin commands that do not fit the party or duel namespaces.
 */
public final class NovaTeamsCommand {
	private NovaTeamsCommand() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register(
				(dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
	}

	private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(class_2170.method_9247("novateams")
						.requires(source -> source.method_9259(2))
						.then(class_2170.method_9247("reload")
								.executes(ctx -> reload(ctx.getSource())))
		);
	}

	private static int reload(class_2168 source) {
		// The reload runs first so that syncToAll sends the newly loaded values.
		NovaTeamsServerConfig.reload();
		ServerSettingsSyncHelper.syncToAll(source.method_9211());
		source.method_9226(() -> class_2561.method_43471("novateams.command.reload.success"), true);
		return 1;
	}
}
