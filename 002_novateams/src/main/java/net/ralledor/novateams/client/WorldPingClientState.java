/*
 * Keeps the client's live world pings in a map keyed by marker UUID, fed by server ping payloads.
 * A SET payload stores or replaces that marker's ping and plays a sound, while CLEAR_MARKER drops
 * it. tick prunes expired entries, and getActivePings also filters by expiry, so a ping that
 * lapsed between ticks is not returned.
 */
package net.ralledor.novateams.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.ralledor.novateams.network.WorldPingS2CPayload;
import net.ralledor.novateams.party.WorldPingType;

@Environment(EnvType.CLIENT)
public final class WorldPingClientState {

    private static final Map<UUID, PingInfo> pingsByMarker = new HashMap<>();

    private WorldPingClientState() {}

    public static void apply(WorldPingS2CPayload payload) {
        switch (payload.kind()) {
            case SET -> {
                // Keying by marker UUID means a second SET for the same marker replaces the old
                // ping instead of adding another.
                pingsByMarker.put(payload.markerUuid(), new PingInfo(
                        payload.pingType(),
                        payload.x(), payload.y(), payload.z(),
                        payload.dimension(),
                        payload.markerUuid(),
                        payload.colorIndex(),
                        payload.expireEpochMs()
                ));
                // Ping-received sound, played only for SET.
                class_310 mc = class_310.method_1551();
                // The sound is skipped when there is no player or world, so a SET arriving then
                // only updates the map.
                if (mc.field_1724 != null && mc.field_1687 != null) {
                    mc.field_1724.method_5783(
                            class_3417.field_14622.comp_349(),
                            0.7F, 1.6F);
                }
            }
            case CLEAR_MARKER -> pingsByMarker.remove(payload.markerUuid());
        }
    }

    public static void tick() {
        if (pingsByMarker.isEmpty()) return;
        long now = System.currentTimeMillis();
        // Removing through the iterator is what allows deleting entries during this loop without a
        // ConcurrentModificationException.
        var it = pingsByMarker.entrySet().iterator();
        while (it.hasNext()) {
            // Expiry counts from the exact millisecond: a ping whose expireAtMs equals now is
            // removed, matching the now < expireAtMs test in getActivePings.
            if (now >= it.next().getValue().expireAtMs()) {
                it.remove();
            }
        }
    }

    public static void clear() {
        pingsByMarker.clear();
    }

    public static List<PingInfo> getActivePings() {
        // Returns an immutable empty list here but a fresh mutable copy otherwise; callers should
        // not rely on modifying the result.
        if (pingsByMarker.isEmpty()) return List.of();
        long now = System.currentTimeMillis();
        List<PingInfo> active = new ArrayList<>(pingsByMarker.size());
        for (PingInfo p : pingsByMarker.values()) {
            if (now < p.expireAtMs()) {
                active.add(p);
            }
        }
        return active;
    }

    @Environment(EnvType.CLIENT)
    public record PingInfo(
            WorldPingType type,
            double x, double y, double z,
            class_2960 dimension,
            UUID markerUuid,
            int colorIndex,
            long expireAtMs
    ) {
    }
}
