package net.ralledor.novateams.permission;

import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;

/**
 * Permission helpers routed through {@link Permissions}.
 */
public final class NovaTeamsPermissions
{
    public static final String NODE_PARTY_CREATE = "novasteams.party.create";
    public static final String NODE_DUELS_ALLOW = "novasteams.duels.allow";
    private static final String NODE_MAX_SIZE_PREFIX = "novasteams.max_size.";

    private NovaTeamsPermissions() {}

    public static boolean canCreateParty(class_3222 player)
    {
        // This defaults to true, so party creation is allowed unless the node is explicitly
        // denied.
        return Permissions.check(player, NODE_PARTY_CREATE, true);
    }

    public static boolean canDuel(class_3222 player)
    {
        // This defaults to true, so duels are allowed unless the node is explicitly denied.
        return Permissions.check(player, NODE_DUELS_ALLOW, true);
    }

    /**
     * Dynamic max party size: highest value N (2..config.maxPartySize) for which
     * {@code novasteams.max_size.N} is granted. Falls back to {@code maxPartySize} if no
     * node is granted.
     */
    public static int maxPartySizeFor(class_3222 player)
    {
        return resolveMaxPartySize(player.method_5667(), player);
    }

    /**
     * UUID overload for code paths that only have a profile UUID. Uses the online player
     * when present, otherwise checks the permission nodes by UUID.
     */
    public static int maxPartySizeFor(UUID playerUuid, MinecraftServer server)
    {
        class_3222 online = server.method_3760().method_14602(playerUuid);
        if (online != null) return maxPartySizeFor(online);

        // Offline target: check the nodes by UUID
        return resolveMaxPartySize(playerUuid, null);
    }

    private static int resolveMaxPartySize(UUID playerUuid, class_3222 onlinePlayer)
    {
        int configMax = NovaTeamsServerConfig.get().maxPartySize;
        int highestGranted = 0;
        // Every size from 2 to configMax is checked, and the last granted one wins. With nodes 3
        // and 5 granted and configMax 8, the result is 5. If configMax is below 2, the loop never
        // runs and configMax is returned.
        for (int i = 2; i <= configMax; i++)
        {
            // Online players are checked with a default of false, so only an explicitly granted
            // size node counts. Offline players are looked up by UUID, and join() blocks the
            // calling thread until that lookup completes.
            boolean granted = onlinePlayer != null
                    ? Permissions.check(onlinePlayer, NODE_MAX_SIZE_PREFIX + i, false)
                    : Permissions.check(playerUuid, NODE_MAX_SIZE_PREFIX + i).join();
            if (granted) highestGranted = i;
        }
        if (highestGranted == 0) return configMax; // no nodes granted → fall back to config max
        return Math.min(highestGranted, configMax);
    }
}
