/*
 * Keeps at most one mark per entity, keyed by the integer from method_5628, and applies SET,
 * CLEAR_ENTITY and CLEAR_MARKER payloads to that map. Expiry compares each mark's expireAtMs with
 * the client's System.currentTimeMillis, and an entry counts as expired once now equals or passes
 * that value. tick and getMark remove expired entries, while getActiveMarks only leaves them out
 * of its copy.
 */
package net.ralledor.novateams.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.ralledor.novateams.network.EntityMarkS2CPayload;

/**
 * Client-side replica of entity marks pushed via {@link net.ralledor.novateams.network.EntityMarkS2CPayload}.
 * Provides the entity glow state and the marks the {@link EntityMarkWorldRenderer} draws. Expired
 * entries are dropped on tick and filtered out on read.
 */
@Environment(EnvType.CLIENT)
public final class EntityMarkClientState {

    private EntityMarkClientState() {
    }

    /** Immutable snapshot of one entity mark. */
    @Environment(EnvType.CLIENT)
    public record MarkInfo(UUID markerUuid, int colorIndex, long expireAtMs) {
    }

    private static final Map<Integer, MarkInfo> marksByEntityId = new HashMap<>();

    public static void apply(EntityMarkS2CPayload payload) {
        switch (payload.kind()) {
            // SET replaces any earlier mark on the same entity, whoever placed it.
            case SET -> marksByEntityId.put(payload.entityId(), new MarkInfo(
                    payload.markerUuid(), payload.colorIndex(), payload.expireEpochMs()));
            case CLEAR_ENTITY -> marksByEntityId.remove(payload.entityId());
            case CLEAR_MARKER -> {
                UUID marker = payload.markerUuid();
                // Removes every mark placed by this marker uuid, across all entities.
                marksByEntityId.entrySet().removeIf(e -> e.getValue().markerUuid().equals(marker));
            }
        }
    }

    public static void tick() {
        if (marksByEntityId.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, MarkInfo>> it = marksByEntityId.entrySet().iterator();
        while (it.hasNext()) {
            if (now >= it.next().getValue().expireAtMs()) it.remove();
        }
    }

    public static void clear() {
        marksByEntityId.clear();
    }

    /** Snapshot of active marks for the world renderer; expired entries are filtered out on read. */
    public static Map<Integer, MarkInfo> getActiveMarks() {
        // The empty case returns an immutable map while the other case returns a fresh mutable
        // copy, so callers must not write to the result.
        if (marksByEntityId.isEmpty()) return Map.of();
        long now = System.currentTimeMillis();
        Map<Integer, MarkInfo> active = new HashMap<>(marksByEntityId.size());
        for (var e : marksByEntityId.entrySet()) {
            if (now < e.getValue().expireAtMs()) active.put(e.getKey(), e.getValue());
        }
        return active;
    }

    public static Optional<MarkInfo> getMark(class_1297 entity) {
        var info = marksByEntityId.get(entity.method_5628());
        if (info == null) return Optional.empty();
        // An expired entry is removed here too, so glow checks can free it before tick runs.
        if (System.currentTimeMillis() >= info.expireAtMs()) {
            marksByEntityId.remove(entity.method_5628());
            return Optional.empty();
        }
        return Optional.of(info);
    }

    public static boolean isGlowing(class_1297 entity) {
        return getMark(entity).isPresent();
    }

    public static int getGlowColor(class_1297 entity) {
        // Masking with 0x00FFFFFF keeps the low 24 RGB bits and drops alpha, e.g. 0xFF33CC66
        // becomes 0x33CC66; an entity with no live mark gives 0.
        return getMark(entity)
                .map(m -> PingMarkerDraw.resolvePartyColor(m.markerUuid(), m.colorIndex()) & 0x00FFFFFF)
                .orElse(0);
    }
}
