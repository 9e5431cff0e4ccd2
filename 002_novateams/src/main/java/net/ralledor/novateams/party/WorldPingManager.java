package net.ralledor.novateams.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.network.WorldPingC2SPayload;
import net.ralledor.novateams.network.WorldPingS2CPayload;

/**
 * Server-side state for world pings. Single-shot pings: one per player, a new one replaces the current one.
 *
 * Each marker auto-expires after {@link #PING_TTL_MS} milliseconds.
 */
public final class WorldPingManager {

    public static final int PING_RANGE = 96;
    public static final long PING_TTL_MS = 20_000L;

    private static WorldPingManager instance;

    /**
     * Keyed by the placing player's UUID, which also serves as the marker id sent to clients. This
     * enforces one ping per player.
     */
    private final Map<UUID, ActivePing> pingsByMarker = new HashMap<>();

    private WorldPingManager() {}

    public static WorldPingManager getInstance() {
        if (instance == null) instance = new WorldPingManager();
        return instance;
    }

    public static void registerEvents() {
        ServerTickEvents.END_SERVER_TICK.register(server -> getInstance().tick(server));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> getInstance().clear());
    }

    public void clear() {
        pingsByMarker.clear();
    }

    /**
     * Inbound client C2S request to place (or update) a ping using
     * <ul>
     *   <li>non-negative entityId = the entity the player targeted</li>
     *   <li>-2 = clear the sender's existing ping</li>
     *   <li>any other value = no entity, ping at raw x/y/z</li>
     * </ul>
     */
    public void handlePingRequest(class_3222 sender, WorldPingC2SPayload payload) {
        if (!NovaTeamsServerConfig.get().features.markers) {
            sender.method_7353(class_2561.method_43471("novateams.feature.disabled.markers"), true);
            return;
        }
        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(sender.method_5667()).orElse(null);
        if (party == null) {
            sender.method_7353(class_2561.method_43471("novateams.ping.not_in_party"), true);
            return;
        }

        // Special sentinel: clear your existing ping without placing a new one.
        if (payload.entityId() == -2) {
            clearPingsFromPlayer(sender.field_13995, sender.method_5667());
            sender.method_7353(class_2561.method_43471("novateams.ping.cleared"), true);
            return;
        }

        // Resolve final world position. If the client targeted an entity in the same world, use its
        // current position. Otherwise use the raw fallback.
        double x = payload.x(), y = payload.y(), z = payload.z();
        if (payload.entityId() >= 0) {
            class_1297 target = sender.method_51469().method_8469(payload.entityId());
            // Entities in another world are ignored, and the raw client coordinates are used.
            if (target != null && target.method_37908() == sender.method_37908()) {
                x = target.method_23317();
                y = target.method_23318();
                z = target.method_23321();
                // Sanity-check ENEMY pings: only living entities that are alive can be marked.
                if (payload.pingType() == WorldPingType.ENEMY &&
                        !(target instanceof class_1309 living && living.method_5805())) {
                    sender.method_7353(class_2561.method_43471("novateams.ping.no_target"), true);
                    return;
                }
            }
        }

        // Reject pings beyond the ping range.
        double distanceSq = sender.method_5649(x, y, z);
        // Compared squared to avoid a square root: 96 * 96 = 9216 blocks squared.
        if (distanceSq > (double) PING_RANGE * PING_RANGE) {
            sender.method_7353(class_2561.method_43469("novateams.ping.too_far", PING_RANGE), true);
            return;
        }

        // Each player has at most one active ping at a time; replace any existing.
        UUID markerUuid = sender.method_5667();
        pingsByMarker.remove(markerUuid);

        class_2960 dimension = sender.method_51469().method_27983().method_29177();
        int colorIndex = party.getMemberColor(markerUuid);
        // Wall-clock expiry, which is also sent to clients as an absolute time.
        long expireAt = System.currentTimeMillis() + PING_TTL_MS;

        ActivePing ping = new ActivePing(payload.pingType(), x, y, z, dimension, markerUuid, colorIndex, expireAt);
        pingsByMarker.put(markerUuid, ping);

        broadcast(sender.field_13995, party, WorldPingS2CPayload.set(ping.type, ping.x, ping.y, ping.z,
                ping.dimension, markerUuid, colorIndex, expireAt));

        sender.method_7353(
                class_2561.method_43471("novateams.ping.placed." + payload.pingType().name().toLowerCase()),
                true);
    }

    /**
     * Clears any pings the player has placed and broadcasts that fact to the party.
     */
    public void clearPingsFromPlayer(MinecraftServer server, UUID markerUuid) {
        ActivePing ping = pingsByMarker.remove(markerUuid);
        if (ping == null) return;

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(markerUuid).orElse(null);
        // Players who left the party still need their own marker removed on their client.
        if (party == null) {
            // Not in a party any more: only tell the player who placed the ping.
            broadcastToPlayer(server, markerUuid, WorldPingS2CPayload.clearMarker(markerUuid));
            return;
        }

        broadcast(server, party, WorldPingS2CPayload.clearMarker(markerUuid));
    }

    private void tick(MinecraftServer server) {
        if (pingsByMarker.isEmpty()) return;
        // Only run expiry once every 20 ticks
        if (server.method_3780() % 20 != 0) return;

        long now = System.currentTimeMillis();
        // Keys are collected first, because removing while iterating the entry set would throw.
        List<UUID> stale = new ArrayList<>();
        for (Map.Entry<UUID, ActivePing> entry : pingsByMarker.entrySet()) {
            if (now >= entry.getValue().expireAtMs) stale.add(entry.getKey());
        }
        for (UUID markerUuid : stale) {
            pingsByMarker.remove(markerUuid);
            PartyManager manager = PartyManager.getInstance();
            Party party = manager.getParty(markerUuid).orElse(null);
            // Unlike clearPingsFromPlayer, an expired ping from someone no longer in a party is
            // not sent to that player.
            if (party != null) broadcast(server, party, WorldPingS2CPayload.clearMarker(markerUuid));
        }
    }

    private static void broadcast(MinecraftServer server, Party party, WorldPingS2CPayload payload) {
        PartyManager manager = PartyManager.getInstance();
        for (class_3222 member : manager.getOnlineMembers(server, party)) {
            ServerPlayNetworking.send(member, payload);
        }
    }

    private static void broadcastToPlayer(MinecraftServer server, UUID playerUuid, WorldPingS2CPayload payload) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private record ActivePing(
            WorldPingType type,
            double x, double y, double z,
            class_2960 dimension,
            UUID markerUuid,
            int colorIndex,
            long expireAtMs
    ) {}
}
