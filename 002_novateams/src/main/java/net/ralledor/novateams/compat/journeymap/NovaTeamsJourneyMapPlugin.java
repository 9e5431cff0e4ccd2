/*
 * Mirrors NovaTeams party state onto JourneyMap on the client. It tints radar entries for party
 * members and marked mobs, and it keeps map markers for online party members the client world has
 * no entity for, and for active world pings. initialize stores the API handle and subscribes to
 * radar updates and to the end of each client tick. On every fifth tick with a world and player
 * present, the overlays are re-synced from PartyClientState and WorldPingClientState. Each marker
 * kind keeps two UUID-keyed maps, one for the shown overlay and one for the colour its icon was
 * drawn in, so icons are redrawn only when that colour changes.
 */
package net.ralledor.novateams.compat.journeymap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.entity.WrappedEntity;
import journeymap.api.v2.client.event.EntityRadarUpdateEvent;
import journeymap.api.v2.client.model.MapImage;
import journeymap.api.v2.client.model.TextProperties;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.ralledor.novateams.NovaTeams;
import net.ralledor.novateams.client.EntityMarkClientState;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.client.PingMarkerDraw;
import net.ralledor.novateams.client.ServerSettingsClientState;
import net.ralledor.novateams.client.WorldPingClientState;
import net.ralledor.novateams.party.WorldPingType;

/**
 * JourneyMap API v2 — distant party markers and world ping pins.
 * <p>
 * Radar marker tinting uses per-player colours; world pins use party-assigned indices.
 * </p>
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
@Environment(EnvType.CLIENT)
public class NovaTeamsJourneyMapPlugin implements IClientPlugin {
	
	/**
	 * Pixel size of the generated member dot, used for both the image and its display width and
	 * height.
	 */
	private static final int DISTANT_ICON_SIZE = 12;
	private static final int PING_SIZE = 12;
	/**
	 * Display orders passed to JourneyMap; pings get the higher of the two values.
	 */
	private static final int ORDER_DISTANT = 1100;
	private static final int ORDER_PING = 1300;
	
	/**
	 * Null until initialize runs; the tick handler and removeOverlay check it before use.
	 */
	private IClientAPI jmAPI;
	
	private final Map<UUID, MarkerOverlay> distantMarkers = new HashMap<>();
	/**
	 * Colour each distant marker's current icon was drawn in, kept in step with distantMarkers so
	 * upsertMarker can tell when to redraw.
	 */
	private final Map<UUID, Integer> distantColors = new HashMap<>();
	
	private final Map<UUID, MarkerOverlay> pingMarkers = new HashMap<>();
	private final Map<UUID, Integer> pingColors = new HashMap<>();
	
	/**
	 * Advances only on ticks that reach the throttle, meaning ticks with an API, a world and a
	 * player.
	 */
	private int tickCounter;
	
	@Override
	public void initialize(IClientAPI jmClientApi) {
		this.jmAPI = jmClientApi;
		ClientEventRegistry.ENTITY_RADAR_UPDATE_EVENT.subscribe("novateams", this::onEntityRadarUpdate);
		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
		NovaTeams.LOGGER.info("JourneyMap API hooked — radar colours, distant markers, pings");
	}
	
	@Override
	public String getModId() {
		return "novateams";
	}
	
	// ── Radar party tinting ─────────────────────────────────────────────────
	
	private void onEntityRadarUpdate(EntityRadarUpdateEvent event) {
		// Outside a party no radar entry is tinted, so JourneyMap's own styling stays.
		if (!PartyClientState.isInParty()) return;
		
		final WrappedEntity wrapped = event.getWrappedEntity();
		final WeakReference<class_1297> ref = wrapped.getEntityRef();
		// The entity is held weakly and may already be gone; in that case the entry is left
		// untouched.
		final class_1297 entity = ref != null ? ref.get() : null;
		if (entity == null) return;

		if (event.getType() == EntityRadarUpdateEvent.EntityType.PLAYER && entity instanceof class_1657 player) {
			final var colorOpt = PartyClientState.getDisplayColorForUuid(player.method_5667());
			// A player with no party display colour keeps the default styling.
			if (colorOpt.isEmpty()) return;

			final int rgb = colorOpt.getAsInt();
			applyRadarStyle(wrapped, rgb);
		} else if (event.getType() == EntityRadarUpdateEvent.EntityType.MOB && ServerSettingsClientState.isMarkersEnabled()) {
			EntityMarkClientState.getMark(entity).ifPresent(mark -> {
				// Tinting a mob needs the markers setting to be on and a mark on that entity. The
				// mark's colour comes from its marker UUID and colour index, trimmed to 24-bit
				// RGB.
				final int rgb = PingMarkerDraw.resolvePartyColor(mark.markerUuid(), mark.colorIndex()) & 0x00FFFFFF;
				applyRadarStyle(wrapped, rgb);
			});
		}
	}

	private static void applyRadarStyle(final WrappedEntity wrapped, final int rgb) {
		// Entity and label colours take plain RGB, while the team colour has full alpha forced in:
		// 0x3366CC becomes 0xFF3366CC.
		final int rgbMasked = rgb & 0x00FFFFFF;
		wrapped.setColor(rgbMasked);
		wrapped.setLabelColor(rgbMasked);
		wrapped.setTeamColor(0xFF000000 | rgbMasked);
		wrapped.setDrawOutline(true);
	}
	
	// ── Map overlay sync ────────────────────────────────────────────────────
	
	private void onClientTick(class_310 client) {
		if (jmAPI == null || client.field_1687 == null || client.field_1724 == null) {
			// A missing API, world or player clears every overlay on each such tick, without
			// advancing the counter.
			clearAll();
			return;
		}
		
		// Overlays are refreshed every 5 ticks
		if (++tickCounter % 5 != 0) {
			return;
		}
		
		// The party check sits behind the throttle, so leaving a party can take up to five ticks
		// to clear the markers.
		if (!PartyClientState.isInParty()) {
			clearAll();
			return;
		}
		
		syncDistantPartyMarkers(client);
		// Turning markers off clears only the pings; distant member markers keep syncing.
		if (ServerSettingsClientState.isMarkersEnabled()) {
			syncPings(client);
		} else {
			clearMap(pingMarkers, pingColors);
		}
	}
	
	private void syncDistantPartyMarkers(class_310 client) {
		final Set<UUID> keep = new HashSet<>();
		final UUID self = client.field_1724.method_5667();
		
		for (final PartyClientState.MemberInfo member : PartyClientState.getMembers()) {
			// Offline members and the local player are never added to keep, so removeStale takes
			// away any marker they still have.
			if (!member.online() || member.uuid().equals(self)) continue;
			
			// A member the client world returns an entity for gets no distant marker, and any
			// earlier one is removed.
			if (client.field_1687.method_18470(member.uuid()) != null) {
				removeOverlay(distantMarkers, distantColors, member.uuid());
				continue;
			}
			
			final PartyClientState.MemberPosition pos = PartyClientState.getPosition(member.uuid());
			if (pos == null) {
				removeOverlay(distantMarkers, distantColors, member.uuid());
				continue;
			}
			
			keep.add(member.uuid());
			// Members with no display colour fall back to white.
			final int rgb = PartyClientState.getDisplayColorForUuid(member.uuid()).orElse(0xFFFFFF);
			class_2960 resolved = PartyClientState.getDimension(member.uuid());
			if (resolved == null) {
				// With no reported dimension, the marker is placed in the dimension of the
				// client's current world.
				resolved = client.field_1687.method_27983().method_29177();
			}
			final class_5321<class_1937> dimKey = class_5321.method_29179(class_7924.field_41223, resolved);
			final class_2338 blockPos = class_2338.method_49637(pos.x(), pos.y(), pos.z());
			upsertMarker(distantMarkers, distantColors, member.uuid(), blockPos, dimKey, rgb, DISTANT_ICON_SIZE,
					() -> createFilledDot(DISTANT_ICON_SIZE, rgb), member.name(), member.name(), rgb, ORDER_DISTANT);
		}
		
		// Any member not added to keep in this pass loses their marker.
		removeStale(distantMarkers, distantColors, keep);
	}
	
	private void syncPings(class_310 client) {
		final Set<UUID> keep = new HashSet<>();
		final class_2960 localDim = client.field_1687.method_27983().method_29177();
		
		for (final WorldPingClientState.PingInfo ping : WorldPingClientState.getActivePings()) {
			// Every active ping is kept, and its marker UUID is the key in both ping maps.
			keep.add(ping.markerUuid());
			final int rgb = PingMarkerDraw.resolvePartyColor(ping.markerUuid(), ping.colorIndex()) & 0x00FFFFFF;
			final class_2960 dimLoc = ping.dimension() != null ? ping.dimension() : localDim;
			final class_5321<class_1937> dimKey = class_5321.method_29179(class_7924.field_41223, dimLoc);
			final class_2338 blockPos = class_2338.method_49637(ping.x(), ping.y(), ping.z());
			// LOOT pings are labelled "C" and every other type "!"; the label text is always
			// white.
			final String symbol = ping.type() == WorldPingType.LOOT ? "C" : "!";
			upsertMarker(pingMarkers, pingColors, ping.markerUuid(), blockPos, dimKey, rgb, PING_SIZE,
					() -> createPingBadge(PING_SIZE, rgb), symbol, symbol, 0x00FFFFFF, ORDER_PING);
		}
		
		removeStale(pingMarkers, pingColors, keep);
	}
	
	@FunctionalInterface
	@Environment(EnvType.CLIENT)
	private interface IconFactory {
		MapImage create();
	}
	
	private <K> void upsertMarker(
			Map<K, MarkerOverlay> map,
			Map<K, Integer> colors,
			K key,
			class_2338 pos,
			class_5321<class_1937> dimKey,
			int rgb,
			int iconSize,
			IconFactory iconFactory,
			String title,
			String label,
			int textRgb,
			int displayOrder) {
		// Inserts or updates the overlay for key, keeping the same keys in map and colors.
		MarkerOverlay overlay = map.get(key);
		final Integer prev = colors.get(key);
		// prev is checked for null before the unboxed comparison, so a missing colour counts as a
		// change instead of throwing.
		final boolean colorChanged = prev == null || prev != rgb;
		
		try {
			if (overlay == null) {
				// A new overlay goes into both maps only after show succeeds, so a failure leaves
				// nothing recorded and the next sync tries again.
				overlay = new MarkerOverlay("novateams", pos, iconFactory.create());
				applyMeta(overlay, dimKey, title, label, textRgb, displayOrder);
				jmAPI.show(overlay);
				map.put(key, overlay);
				colors.put(key, rgb);
			} else {
				// An existing overlay is moved and re-labelled on every sync, then passed to show
				// again.
				overlay.setPoint(pos);
				applyMeta(overlay, dimKey, title, label, textRgb, displayOrder);
				if (colorChanged) {
					// A changed colour rebuilds the icon through the factory, because the colour
					// is drawn into the pixels.
					overlay.setIcon(iconFactory.create());
					colors.put(key, rgb);
				} else if (overlay.getIcon() != null) {
					// The icon already holds the colour, so it keeps the white (neutral) tint it
					// was made with.
					overlay.getIcon().setColor(0xFFFFFF);
					overlay.getIcon().setDisplayWidth(iconSize).setDisplayHeight(iconSize);
				}
				jmAPI.show(overlay);
			}
		} catch (Exception ex) {
			// Failures are only logged at debug level. An existing entry keeps its old colour in
			// colors, so a failed colour change is retried on the next sync.
			NovaTeams.LOGGER.debug("JourneyMap marker upsert failed for {}", key, ex);
		}
	}
	
	private static void applyMeta(
			MarkerOverlay overlay,
			class_5321<class_1937> dimKey,
			String title,
			String label,
			int textRgb,
			int displayOrder) {
		overlay.setDimension(dimKey)
				.setTitle(title)
				.setLabel(label)
				.setDisplayOrder(displayOrder);
		
		final TextProperties text = overlay.getTextProperties();
		// Text colour is trimmed to RGB, and the black background shows at 0.55 opacity only when
		// a label is set.
		text.setColor(textRgb & 0x00FFFFFF)
				.setBackgroundColor(0)
				.setBackgroundOpacity(label != null ? 0.55f : 0.0f)
				.setFontShadow(true)
				.setOffsetY(-2);
	}
	
	private static MapImage createFilledDot(int size, int rgb) {
		// Pixels within radius size/2-1 of (size/2, size/2) are drawn, and those beyond radius
		// size/2-2 are black. For size 12 the centre is (6,6), r2 is 25 and the edge starts above
		// 16, so (8,6) with d2 4 is filled, (11,6) with d2 25 is border, and (0,6) with d2 36 is
		// transparent.
		final class_1011 image = new class_1011(size, size, false);
		final int fill = toNative(0xFF000000 | rgb & 0x00FFFFFF);
		final int border = toNative(0xFF000000);
		
		final int cx = size / 2;
		final int cy = size / 2;
		final int r2 = (size / 2 - 1) * (size / 2 - 1);
		
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				final int dx = x - cx;
				final int dy = y - cy;
				final int d2 = dx * dx + dy * dy;
				if (d2 <= r2) {
					final boolean edge = d2 > (size / 2 - 2) * (size / 2 - 2);
					image.method_4305(x, y, edge ? border : fill);
				} else {
					image.method_4305(x, y, 0x00000000);
				}
			}
		}
		
		// The pixels already carry the colour, so the image gets a white tint and full opacity.
		final MapImage icon = new MapImage(image, 0, 0, size, size, 0xFFFFFF, 1.0f);
		icon.setDisplayWidth(size).setDisplayHeight(size).centerAnchors();
		return icon;
	}
	
	private static MapImage createPingBadge(int size, int rgb) {
		// The outermost pixel row and column on every side are black and the rest filled, so size
		// 12 gives a 10 by 10 coloured centre.
		final class_1011 image = new class_1011(size, size, false);
		final int border = toNative(0xFF000000);
		final int fill = toNative(0xFF000000 | rgb & 0x00FFFFFF);
		
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				final boolean edge = x == 0 || y == 0 || x == size - 1 || y == size - 1;
				image.method_4305(x, y, edge ? border : fill);
			}
		}
		
		final MapImage icon = new MapImage(image, 0, 0, size, size, 0xFFFFFF, 1.0f);
		icon.setDisplayWidth(size).setDisplayHeight(size).centerAnchors();
		return icon;
	}
	
	/** ARGB → ABGR for native image pixels. */
	private static int toNative(int argb) {
		// Swaps the red and blue bytes and keeps alpha and green: 0xFF112233 becomes 0xFF332211.
		final int a = (argb >> 24) & 0xFF;
		final int r = (argb >> 16) & 0xFF;
		final int g = (argb >> 8) & 0xFF;
		final int b = argb & 0xFF;
		return a << 24 | b << 16 | g << 8 | r;
	}
	
	private <K> void removeStale(Map<K, MarkerOverlay> map, Map<K, Integer> colors, Set<K> keep) {
		// Takes the tracked keys that are not in keep, copied first so removeOverlay can change
		// map during the loop.
		final Set<K> stale = new HashSet<>(map.keySet());
		stale.removeAll(keep);
		for (final K id : stale) {
			removeOverlay(map, colors, id);
		}
	}
	
	private <K> void removeOverlay(Map<K, MarkerOverlay> map, Map<K, Integer> colors, K key) {
		// The map entries are dropped before the JourneyMap call, and that call's exceptions are
		// swallowed, so a failed removal never leaves a key behind.
		final MarkerOverlay overlay = map.remove(key);
		colors.remove(key);
		if (overlay != null && jmAPI != null) {
			try {
				jmAPI.remove(overlay);
			} catch (Exception ignored) {}
		}
	}
	
	private <K> void clearMap(Map<K, MarkerOverlay> map, Map<K, Integer> colors) {
		if (map.isEmpty()) return;
		// Iterates over a copy because removeOverlay removes from map.
		for (final K key : new HashSet<>(map.keySet())) {
			removeOverlay(map, colors, key);
		}
	}
	
	private void clearAll() {
		// Returns at once when nothing is tracked, which keeps the repeated clears cheap when
		// idle.
		if (distantMarkers.isEmpty() && pingMarkers.isEmpty()) return;
		if (jmAPI != null) {
			try {
				// Removes every overlay registered under the mod id at once. If that throws, each
				// tracked overlay is removed one by one instead, which also empties the maps,
				// hence the early return.
				jmAPI.removeAll("novateams");
			} catch (Exception ignored) {
				clearMap(distantMarkers, distantColors);
				clearMap(pingMarkers, pingColors);
				return;
			}
		}
		// Reached after a successful removeAll or when there is no API; either way the tracking
		// maps are emptied.
		distantMarkers.clear();
		distantColors.clear();
		pingMarkers.clear();
		pingColors.clear();
	}
}
