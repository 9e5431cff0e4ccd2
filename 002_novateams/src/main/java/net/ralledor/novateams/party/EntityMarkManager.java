/*
 * Keeps at most one highlighted entity per marking player, keyed by the marker's UUID, so several
 * party members can mark the same entity at once. A client request is checked in order (feature
 * flag, party membership, a living entity in the sender's own level, range) and then toggles,
 * replaces or places the marker's single mark. Every change is broadcast to the party's online
 * members as a set or a clear-by-marker payload. A tick hook revalidates stored marks once every
 * 20 ticks and clears them when they have expired, their level is gone, or the entity is dead or
 * replaced; registerEvents must run for that hook to exist.
 */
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
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.network.EntityMarkC2SPayload;
import net.ralledor.novateams.network.EntityMarkS2CPayload;

/**
 * Tracks active party "mark this entity" highlights, one per marking player (visible to all party members).
 * Handles placement requests, range validation, TTL expiration, and broadcasts to party members.
 */
public final class EntityMarkManager {
    private static EntityMarkManager instance;

    /** Maximum distance (blocks) from marker to target entity to allow marking. */
    public static final int MARK_RANGE = 96;

    /** Mark TTL: 55 seconds, after which the highlight is removed server-side. */
    public static final long MARK_TTL_MS = 55_000L;

    /**
     * The runtime entity id is what clients receive, and the UUID is kept so a later check can
     * tell when that id now belongs to a different entity; expireAtMs is wall-clock time, not
     * ticks.
     */
    private record ActiveMark(
            int entityId,
            UUID entityUuid,
            class_2960 dimension,
            UUID markerUuid,
            int colorIndex,
            long expireAtMs) {}

    /**
     * One entry per marker: putting a new mark overwrites the player's previous one.
     */
    private final Map<UUID, ActiveMark> marksByMarker = new HashMap<>();

    private EntityMarkManager() {}

    public static EntityMarkManager getInstance() {
        if (instance == null) {
            instance = new EntityMarkManager();
        }
        return instance;
    }

    /**
     * Without these hooks marks never expire or get revalidated, and because the instance is
     * static, marks would carry over into a later server started in the same process.
     */
    public static void registerEvents() {
        ServerTickEvents.END_SERVER_TICK.register(server -> getInstance().tick(server));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> getInstance().clear());
    }

    public void clear() {
        this.marksByMarker.clear();
    }

    /**
     * Handles a mark set or clear request from a party member.
     */
    public void handleMarkRequest(class_3222 sender, EntityMarkC2SPayload payload) {
        // The feature flag is checked before anything else, so a disabled feature rejects even
        // clear requests.
        if (!NovaTeamsServerConfig.get().features.markers) {
            sender.method_7353(class_2561.method_43471("novateams.feature.disabled.markers"), true);
            return;
        }
        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(sender.method_5667()).orElse(null);
        if (party == null) {
            sender.method_7353(class_2561.method_43471("novateams.mark.not_in_party"), true);
            return;
        }

        UUID markerUuid = sender.method_5667();
        ActiveMark existing = marksByMarker.get(markerUuid);

        // A clear request ignores the entity id and does nothing, with no message, when the player
        // has no mark.
        if (payload.clear()) {
            if (existing != null) {
                clearMark(sender.field_13995, party, existing);
            }
            return;
        }

        class_3218 level = sender.method_51469();
        class_1297 target = level.method_8469(payload.entityId());
        if (target == null || !target.method_5805()) {
            sender.method_7353(class_2561.method_43471("novateams.mark.no_target"), true);
            return;
        }
        // Rejects a looked-up entity whose level is not the sender's level, with the same message
        // as a missing target.
        if (target.method_37908() != level) {
            sender.method_7353(class_2561.method_43471("novateams.mark.no_target"), true);
            return;
        }

        // Squared distances are compared to avoid a square root: the limit is 96 * 96 = 9216, so a
        // target 100 blocks away (10000) is rejected.
        double distanceSq = sender.method_19538().method_1025(target.method_19538());
        if (distanceSq > MARK_RANGE * MARK_RANGE) {
            sender.method_7353(class_2561.method_43469("novateams.mark.too_far", MARK_RANGE), true);
            return;
        }

        class_2960 dimension = level.method_27983().method_29177();
        UUID entityUuid = target.method_5667();
        int entityId = target.method_5628();

        // Marking the same entity again toggles the mark off; id, UUID and dimension must all
        // match because entity ids can be reused.
        if (existing != null && existing.entityId() == entityId
                && existing.entityUuid().equals(entityUuid)
                && existing.dimension().equals(dimension)) {
            clearMark(sender.field_13995, party, existing);
            sender.method_7353(class_2561.method_43471("novateams.mark.cleared"), true);
            return;
        }

        // A different target replaces the old mark, and clients receive the clear before the new
        // set.
        if (existing != null) {
            clearMark(sender.field_13995, party, existing);
        }

        int colorIndex = party.getMemberColor(markerUuid);
        // The expiry travels in the set payload, for example now + 55000 ms.
        long expireAt = System.currentTimeMillis() + MARK_TTL_MS;
        ActiveMark mark = new ActiveMark(entityId, entityUuid, dimension, markerUuid, colorIndex, expireAt);
        marksByMarker.put(markerUuid, mark);

        broadcast(sender.field_13995, party,
                EntityMarkS2CPayload.set(entityId, markerUuid, colorIndex, expireAt));
        sender.method_7353(class_2561.method_43471("novateams.mark.placed"), true);
    }

    /**
     * Removes the mark placed by a player and notifies their party, or only the player when not in a party.
     */
    public void clearMarksFromPlayer(MinecraftServer server, UUID markerUuid) {
        // If the marker is no longer in a party, only the marker is told to drop the highlight.
        ActiveMark mark = marksByMarker.remove(markerUuid);
        if (mark == null) {
            return;
        }
        Party party = PartyManager.getInstance().getParty(markerUuid).orElse(null);
        if (party == null) {
            broadcastToPlayer(server, markerUuid, EntityMarkS2CPayload.clearMarker(markerUuid));
            return;
        }
        broadcast(server, party, EntityMarkS2CPayload.clearMarker(markerUuid));
    }

    private void clearMark(MinecraftServer server, Party party, ActiveMark mark) {
        marksByMarker.remove(mark.markerUuid());
        // Clients are told to clear by marker, so another member's mark on the same entity stays.
        broadcast(server, party, EntityMarkS2CPayload.clearMarker(mark.markerUuid()));
    }

    private void tick(MinecraftServer server) {
        if (marksByMarker.isEmpty()) {
            return;
        }
        // Throttle revalidation to once per second
        if ((server.method_3780() % 20) != 0) {
            return;
        }

        // Marks are gathered first and removed afterwards so the map is not changed while its
        // values are being iterated.
        long now = System.currentTimeMillis();
        List<ActiveMark> stale = new ArrayList<>();
        for (ActiveMark mark : marksByMarker.values()) {
            if (now >= mark.expireAtMs()) {
                stale.add(mark);
                continue;
            }
            // The stored dimension id is turned back into a level key; a level that is not loaded
            // yields null and the mark is dropped.
            class_3218 level = server.method_3847(class_5321.method_29179(class_7924.field_41223, mark.dimension()));
            if (level == null) {
                stale.add(mark);
                continue;
            }
            class_1297 entity = level.method_8469(mark.entityId());
            // The UUID check catches an id that now belongs to a new entity after the marked one
            // was removed.
            if (entity == null || !entity.method_5805() || !entity.method_5667().equals(mark.entityUuid())) {
                stale.add(mark);
            }
        }

        for (ActiveMark mark : stale) {
            marksByMarker.remove(mark.markerUuid());
            // A marker who has since left their party loses the mark silently, with no payload
            // sent to anyone.
            Party party = PartyManager.getInstance().getParty(mark.markerUuid()).orElse(null);
            if (party != null) {
                broadcast(server, party, EntityMarkS2CPayload.clearMarker(mark.markerUuid()));
            }
        }
    }

    private static void broadcast(MinecraftServer server, Party party, EntityMarkS2CPayload payload) {
        PartyManager manager = PartyManager.getInstance();
        // Only currently online members receive the payload; members who join later get nothing.
        for (class_3222 member : manager.getOnlineMembers(server, party)) {
            ServerPlayNetworking.send(member, payload);
        }
    }

    private static void broadcastToPlayer(MinecraftServer server, UUID playerUuid, EntityMarkS2CPayload payload) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
