package net.ralledor.novateams.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.ralledor.novateams.network.PartyBusyPlayersS2CPayload;
import net.ralledor.novateams.network.PartyEffectData;
import net.ralledor.novateams.network.PartyInvitesS2CPayload;
import net.ralledor.novateams.network.PartyPositionS2CPayload;
import net.ralledor.novateams.network.PartySyncS2CPayload;
import net.ralledor.novateams.party.FriendlyFireMode;
import net.ralledor.novateams.party.TeamClass;

/**
 * Client-side mirror of the current party. Updated by sync payloads from the server.
 * Pure data — no UI, no networking.
 */
@Environment(EnvType.CLIENT)
public final class PartyClientState {
	// ==================== State ====================

	private static boolean inParty = false;
	private static UUID leaderUuid = new UUID(0L, 0L);
	private static final List<MemberInfo> members = new ArrayList<>();

	// Member positions and dimensions
	private static final Map<UUID, MemberPosition> memberPositions = new HashMap<>();
	private static final Map<UUID, MemberPosition> prevPositions = new HashMap<>();
	private static final Map<UUID, class_2960> memberDimensions = new HashMap<>();
	private static long lastPositionUpdateTime = 0L;

	// Party settings
	private static boolean pvpEnabled = false;
	private static boolean xpSharingEnabled = false;
	private static int maxPartySize = 5;
	private static boolean cheatsEnabled = false;

	/**
	 * Public summary of one party, as broadcast by the server.
	 */
	@Environment(EnvType.CLIENT)
	public record PartyPublicInfo(UUID leaderUuid, List<UUID> memberUuids) {
		public PartyPublicInfo {
			// A null list becomes empty. Otherwise the list is copied immutably, so a payload's
			// list can't change it later.
			memberUuids = memberUuids == null ? List.of() : List.copyOf(memberUuids);
		}
	}

	// Pending invites & party directory
	private static final List<PendingInvite> pendingInvites = new ArrayList<>();
	private static final List<PartyPublicInfo> publicParties = new ArrayList<>();
	private static final Set<UUID> playersInParties = new HashSet<>();

	/** A live invite the local player can accept or decline. */
	@Environment(EnvType.CLIENT)
	public record PendingInvite(UUID leaderUuid, String leaderName, int remainingSeconds) {}

	private PartyClientState() {
		// Static utility class
	}

	public static List<PendingInvite> getPendingInvites() { return Collections.unmodifiableList(pendingInvites); }
	public static boolean hasPendingInvites() { return !pendingInvites.isEmpty(); }

	public static Set<UUID> getPlayersInParties() { return Collections.unmodifiableSet(playersInParties); }
	public static List<PartyPublicInfo> getPublicParties() { return Collections.unmodifiableList(publicParties); }
	public static boolean isPlayerInParty(UUID uuid) { return playersInParties.contains(uuid); }

	/** Applies a busy-players payload from the server. */
	public static void applyBusyPlayers(PartyBusyPlayersS2CPayload payload) {
		// A full replacement: parties missing from this payload vanish, and the busy set is
		// rebuilt only from the listed members.
		publicParties.clear();
		playersInParties.clear();
		for (PartyBusyPlayersS2CPayload.PartySnapshot snap : payload.parties()) {
			publicParties.add(new PartyPublicInfo(snap.leaderUuid(), snap.memberUuids()));
			playersInParties.addAll(snap.memberUuids());
		}
	}

	/** Applies a pending-invites payload (replaces the list). */
	public static void applyInvites(PartyInvitesS2CPayload payload) {
		pendingInvites.clear();
		for (PartyInvitesS2CPayload.Invite invite : payload.invites()) {
			pendingInvites.add(new PendingInvite(invite.leaderUuid(), invite.leaderName(), invite.remainingSeconds()));
		}
	}

	public static boolean isInParty() { return inParty; }
	public static UUID getLeaderUuid() { return leaderUuid; }
	public static boolean isPvpEnabled() { return pvpEnabled; }
	public static boolean isXpSharingEnabled() { return xpSharingEnabled; }
	public static int getMaxPartySize() { return maxPartySize; }
	public static boolean isCheatsEnabled() { return cheatsEnabled; }
	public static List<MemberInfo> getMembers() { return Collections.unmodifiableList(members); }

	/**
	 * Applies a full party snapshot. When not in a party, position data is cleared; otherwise the
	 * member list is sorted self-first, then online before offline.
	 */
	public static void applySync(PartySyncS2CPayload payload) {
		inParty = payload.inParty();
		leaderUuid = payload.leaderUuid();
		pvpEnabled = payload.pvpEnabled();
		xpSharingEnabled = payload.xpSharingEnabled();
		maxPartySize = payload.maxPartySize();
		cheatsEnabled = payload.cheatsEnabled();
		members.clear();
		// Leaving a party drops every position, dimension and interpolation baseline, so a later
		// party never interpolates from a stale member's last position.
		if (!inParty) {
			memberPositions.clear();
			prevPositions.clear();
			memberDimensions.clear();
			lastPositionUpdateTime = 0L;
		} else {
			for (PartySyncS2CPayload.MemberData md : payload.members()) members.add(toMemberInfo(md));
			class_310 mc = class_310.method_1551();
			final UUID selfUuid = mc.field_1724 != null ? mc.field_1724.method_5667() : null;
			// Self sorts first, then online members ahead of offline. List.sort is stable, so
			// members with equal keys keep the server's order. selfUuid is null before the local
			// player exists; the list is then ordered only by online state.
			members.sort((first, second) -> {
				boolean aSelf = selfUuid != null && first.uuid().equals(selfUuid);
				boolean bSelf = selfUuid != null && second.uuid().equals(selfUuid);
				if (aSelf != bSelf) return aSelf ? -1 : 1;
				return Boolean.compare(second.online(), first.online());
			});
		}
	}

	/**
	 * Applies a single member update, patching just that member in place.
	 * A downed player has no usable health or effects, so all that is zeroed here too.
	 */
	public static void applyMemberUpdate(UUID memberUuid, float health, float maxHealth, float absorptionAmount,
										 int experienceLevel, boolean dead, List<PartyEffectData> effectData) {
		for (int i = 0; i < members.size(); i++) {
			MemberInfo info = members.get(i);
			if (info.uuid().equals(memberUuid)) {
				// The 0.01 threshold treats near-zero float health as dead. Online state, name,
				// colour and duel flag are kept from the existing entry, since this update doesn't
				// carry them.
				boolean downed = dead || health <= 0.01f;
				members.set(i, new MemberInfo(info.uuid(), info.name(), downed ? 0.0F : health, maxHealth, downed ? 0.0F : absorptionAmount, experienceLevel, info.online(), info.colorIndex(), info.inDuel(), downed, downed ? List.of() : toEffectInstances(effectData)));
				// UUIDs absent from the current member list are ignored, so an update arriving
				// before the sync that adds the member is dropped.
				return;
			}
		}
	}

	/** Converts a wire {@link PartySyncS2CPayload.MemberData} into a {@link MemberInfo}. */
	private static MemberInfo toMemberInfo(PartySyncS2CPayload.MemberData md) {
		// Offline members are never marked downed, even with zero health, so a logged-out player
		// keeps their last health and effects. applyMemberUpdate has no online check; there, zero
		// health downs the member either way.
		boolean downed = md.online() && (md.dead() || md.health() <= 0.01f);
		return new MemberInfo(md.uuid(), md.name(), downed ? 0.0F : md.health(), md.maxHealth(), downed ? 0.0F : md.absorptionAmount(), md.experienceLevel(), md.online(), md.colorIndex(), md.inDuel(), downed, downed ? List.of() : toEffectInstances(md.effects()));
	}

	/** Maps wire {@link PartyEffectData} to client effect instances, skipping entries that yield none. */
	private static List<class_1293> toEffectInstances(List<PartyEffectData> data) {
		if (data == null || data.isEmpty()) return List.of();
		List<class_1293> out = new ArrayList<>(data.size());
		for (PartyEffectData e : data) {
			class_1293 inst = e.toInstance();
			// Entries whose toInstance() returns null are skipped rather than stored, so the
			// effects list never holds null.
			if (inst != null) out.add(inst);
		}
		return out;
	}

	/** Snapshot of one party member; {@link #isDowned()} treats dead or zero-health online members as downed. */
	@Environment(EnvType.CLIENT)
	public record MemberInfo(UUID uuid, String name, float health, float maxHealth, float absorptionAmount, int experienceLevel, boolean online, int colorIndex, boolean inDuel, boolean dead, List<class_1293> effects) {
		public MemberInfo {
			// Stored as an immutable copy (List.copyOf), so later changes to the caller's list
			// don't reach this record. A null effects list becomes empty.
			effects = effects == null ? List.of() : List.copyOf(effects);
		}

		public boolean isDowned() {
			// Same rule as toMemberInfo: an explicit dead flag always counts, low health only
			// while online.
			return dead || (online && health <= 0.01f);
		}
	}

	/** A member's world position. */
	@Environment(EnvType.CLIENT)
	public record MemberPosition(double x, double y, double z) {}

	/**
	 * Applies a positions payload, keeping the previous positions so they can be
	 * interpolated towards the new ones.
	 */
	public static void applyPositions(PartyPositionS2CPayload payload) {
		// The old latest positions become the interpolation start before being replaced. Members
		// missing from this payload lose both their position and their dimension.
		prevPositions.clear();
		prevPositions.putAll(memberPositions);
		memberPositions.clear();
		memberDimensions.clear();
		for (PartyPositionS2CPayload.MemberPosition pos : payload.positions()) {
			memberPositions.put(pos.uuid(), new MemberPosition(pos.x(), pos.y(), pos.z()));
			memberDimensions.put(pos.uuid(), pos.dimension());
		}
		// Wall-clock time of arrival. Interpolation progress is measured from here, so every
		// member restarts its 500ms blend on each payload.
		lastPositionUpdateTime = System.currentTimeMillis();
	}

	public static class_2960 getDimension(UUID uuid) { return memberDimensions.get(uuid); }

	/** Whether the given member is in a different dimension than the local player. */
	public static boolean isInOtherDimension(UUID uuid) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1687 == null) return false;
		class_2960 theirs = memberDimensions.get(uuid);
		// A null here also covers members who were dropped from the latest positions payload.
		if (theirs == null) return false; // unknown — assume same dimension
		return !theirs.equals(mc.field_1687.method_27983().method_29177());
	}

	public static MemberPosition getPosition(UUID uuid) { return memberPositions.get(uuid); }

	/**
	 * Returns the member's position linearly interpolated between the previous and the
	 * latest update (500ms window), or {@code null} if they have no known position.
	 */
	public static MemberPosition getInterpolatedPosition(UUID uuid, float partialTick) {
		MemberPosition target = memberPositions.get(uuid);
		if (target == null) return null;

		MemberPosition prev = prevPositions.get(uuid);
		// The first sighting has no start point and snaps straight to the target.
		if (prev == null) return target;

		// Interpolate over 500ms since the last update
		long elapsed = System.currentTimeMillis() - lastPositionUpdateTime;
		// The blend is clamped at 1, so after 500ms the member sits at the target until the next
		// payload. For example, 250ms elapsed gives t = 0.5, the midpoint between prev and target.
		float t = Math.min(elapsed / 500.0f, 1.0f);

		return new MemberPosition(prev.x() + (target.x() - prev.x()) * t, prev.y() + (target.y() - prev.y()) * t, prev.z() + (target.z() - prev.z()) * t);
	}

	/**
	 * Resolves the display colour for a party member:
	 * 1. Duel → red
	 * 2. Server full FF → red
	 * 3. Server reduced FF → orange
	 * 4. Toggle FF with PVP enabled → red
	 * 5. Normal party → the member's class colour
	 * Returns white for an out-of-range index.
	 */
	public static int getMemberColor(int memberIndex) {
		// Indices refer to the current sorted member list and shift after every applySync.
		if (memberIndex < 0 || memberIndex >= members.size()) return 0xFFFFFFFF;
		MemberInfo member = members.get(memberIndex);

		// 1. Duel
		if (member.inDuel()) return PVP_COLOR;

		// 2. Full FF
		if (ServerSettingsClientState.isFriendlyFireFull()) return PVP_COLOR;

		// 3. Reduced FF
		if (ServerSettingsClientState.isFriendlyFireReduced()) return PVP_REDUCED_COLOR;

		// 4. Toggle FF + PVP enabled
		if (ServerSettingsClientState.getFriendlyFireMode() == FriendlyFireMode.TOGGLE && isPvpEnabled()) return PVP_COLOR;

		// 5. Normal party colour
		return TeamClass.fromOrdinal(member.colorIndex()).getColor();
	}

	/**
	 * The red that getMemberColor returns when a member can be hurt in full (a duel or friendly fire).
	 */
	public static final int PVP_COLOR = 0xFFFF4444;

	public static final int PVP_REDUCED_COLOR = 0xFFFF8844;

	/**
	 * Returns the label colour for a nametag.
	 * {@link OptionalInt#empty()} means "use the default colour" — not an online member of our party.
	 * {@link OptionalInt#of(int)} returns the RGB colour (alpha stripped) to use.
	 */
	public static OptionalInt getColorForUuid(UUID uuid) {
		if (!inParty || uuid == null) return OptionalInt.empty();
		for (int i = 0; i < members.size(); i++) {
			MemberInfo member = members.get(i);
			if (member.uuid().equals(uuid) && member.online()) {
				// Only online members count here. Masking with 0xFFFFFF strips the alpha byte,
				// e.g. 0xFFFF4444 becomes 0xFF4444.
				return OptionalInt.of(getMemberColor(i) & 0xFFFFFF);
			}
		}
		return OptionalInt.empty();
	}

	public static TeamClass getMemberClass(int memberIndex) {
		// An out-of-range index falls back to the class with ordinal 0.
		if (memberIndex < 0 || memberIndex >= members.size()) return TeamClass.fromOrdinal(0);
		return TeamClass.fromOrdinal(members.get(memberIndex).colorIndex());
	}

	/**
	 * Same colour logic as {@link #getMemberColor(int)} but identifies the
	 * member by UUID, regardless of online state. Returns {@link OptionalInt#empty()} when the
	 * UUID is not in the party (or no party at all).
	 */
	public static OptionalInt getDisplayColorForUuid(UUID uuid) {
		if (!inParty || uuid == null) return OptionalInt.empty();
		for (int i = 0; i < members.size(); i++) {
			MemberInfo member = members.get(i);
			if (member.uuid().equals(uuid)) {
				return OptionalInt.of(getMemberColor(i) & 0xFFFFFF);
			}
		}
		return OptionalInt.empty();
	}

	/** Resets all party state. */
	public static void clear() {
		inParty = false;
		// Same default leader value as the field initializer, so the state after clear matches the
		// state at startup.
		leaderUuid = new UUID(0L, 0L);
		pvpEnabled = false;
		xpSharingEnabled = false;
		// Must match the field initializer, so a reset client reports the same limit as a fresh
		// one.
		maxPartySize = 5;
		cheatsEnabled = false;
		members.clear();
		memberPositions.clear();
		prevPositions.clear();
		memberDimensions.clear();
		pendingInvites.clear();
		publicParties.clear();
		playersInParties.clear();
		lastPositionUpdateTime = 0L;
	}
}
