package net.ralledor.novateams.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Helpers for pushing the {@link ServerSettingsS2CPayload} to clients.
 */
public final class ServerSettingsSyncHelper {

    private ServerSettingsSyncHelper() {
    }

    /**
     * Sends the current server settings to a single player.
     */
    public static void syncTo(class_3222 player) {
        ServerPlayNetworking.send(player, ServerSettingsS2CPayload.forPlayer(player));
    }

    /**
     * Sends the current server settings to every online player.
     */
    public static void syncToAll(MinecraftServer server) {
        // Each player gets their own payload because canCreateParty and canDuel depend on that
        // player's permissions.
        for (class_3222 player : server.method_3760().method_14571()) {
            syncTo(player);
        }
    }
}
