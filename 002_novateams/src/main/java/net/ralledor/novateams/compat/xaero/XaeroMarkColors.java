/*
 * Chooses a 24-bit RGB for an entity's icon frame, where an empty result means no color applies. A
 * ping mark on the entity takes priority over its party display color. Only the mark lookup is
 * gated by the server's marker setting; the party lookup is not.
 */
package net.ralledor.novateams.compat.xaero;

import java.util.Optional;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PingMarkerDraw;
import net.ralledor.novateams.client.ServerSettingsClientState;

/**
 * Resolves hex RGB for Xaero mark/icon frames (ping markers + player presence).
 */
@Environment(EnvType.CLIENT)
public final class XaeroMarkColors {

    private XaeroMarkColors() {
    }

    /**
     * Color for icon frames: ping mark first, then party display color.
     */
    public static OptionalInt resolveIconFrameRgb(class_1297 entity) {
        if (entity == null) {
            return OptionalInt.empty();
        }

        // When markers are disabled, resolveMarkRgb returns empty, so the party color is still
        // used as a fallback here.
        OptionalInt mark = resolveMarkRgb(entity);
        if (mark.isPresent()) {
            return mark;
        }

        // Looks up the party color by the entity's UUID.
        return PartyClientState.getDisplayColorForUuid(entity.method_5667());
    }

    public static OptionalInt resolveMarkRgb(class_1297 entity) {
        if (entity == null || !ServerSettingsClientState.isMarkersEnabled()) {
            return OptionalInt.empty();
        }

        // When the entity carries no mark, the result is empty, which lets resolveIconFrameRgb
        // fall through to the party color.
        Optional<EntityMarkClientState.MarkInfo> mark = EntityMarkClientState.getMark(entity);
        if (mark.isEmpty()) {
            return OptionalInt.empty();
        }

        EntityMarkClientState.MarkInfo m = mark.get();
        // The mask strips the alpha byte so callers always get 0xRRGGBB. For example, 0xFF33AA55
        // becomes 0x33AA55.
        return OptionalInt.of(PingMarkerDraw.resolvePartyColor(m.markerUuid(), m.colorIndex()) & 0x00FFFFFF);
    }

    /** Party display color by the entity's UUID. */
    public static OptionalInt resolvePartyRgb(class_1297 entity) {
        if (entity == null) {
            return OptionalInt.empty();
        }

        return PartyClientState.getDisplayColorForUuid(entity.method_5667());
    }
}
