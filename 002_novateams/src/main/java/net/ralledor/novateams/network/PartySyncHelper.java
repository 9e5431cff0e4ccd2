package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

/**
 * Central helper for sending party sync payloads to party members.
 */
public final class PartySyncHelper {

    private PartySyncHelper() {}

    /**
     * Track the last time each member's status was sent to prevent spamming.
     */
    private static final Map<UUID, Long> lastUpdateTime = new HashMap<>();

    /**
     * Sends a party sync payload to all online members of a party.
     */
    public static void syncPartyToMembers(MinecraftServer server, Party party) {
        // Color fixing runs before the three-argument overload, which only fixes colors itself
        // when a member is excluded, so a plain sync still starts from unique colors.
        party.ensureUniqueColors();
        syncPartyToMembers(server, party, null);
        // Membership may have changed, so every online player also gets a fresh busy-players
        // snapshot after the party sync.
        syncBusyPlayers(server);
    }

    /**
     * Sends a party sync payload to all OTHER online members of a party, excluding one player.
     * This is used when a player disconnects so they don't receive an "in-party" update state.
     */
    public static void syncPartyToMembers(MinecraftServer server, Party party, UUID excludeUuid) {
        // Ensure all members have unique colors before syncing (only for real disconnects)
        if (excludeUuid != null) {
            party.ensureUniqueColors();
        }

        // Built once and shared by all recipients; only the per-recipient flags differ between the
        // payloads.
        List<PartySyncS2CPayload.MemberData> memberDataList = buildMemberDataList(server, party, excludeUuid);

        for (class_3222 player : PartyManager.getInstance().getOnlineMembers(server, party)) {
            // The excluded player may still be listed online while disconnecting, so they are
            // skipped here and shown as offline in the member list.
            if (excludeUuid != null && player.method_5667().equals(excludeUuid)) continue;
            ServerPlayNetworking.send(player, buildSyncPayload(
                    player, true, party.getLeader(), memberDataList, party.isPvpEnabled(), party.isXpSharingEnabled()));
        }
    }

    /**
     * Sends a "not in party" payload to a single player and broadcasts an updated busy-players snapshot
     * to all online players.
     */
    public static void syncNoParty(class_3222 player) {
        // A zero UUID fills the leader slot, and the writer never encodes it when inParty is
        // false, so clients always see this value for "no party".
        ServerPlayNetworking.send(player, buildSyncPayload(
                player, false, new UUID(0, 0), List.of(), false, false));
        syncBusyPlayers(player.field_13995);
    }

    /**
     * Broadcasts a snapshot of every party's members so all clients know who is currently
     * in a party.
     */
    public static void syncBusyPlayers(MinecraftServer server) {
        // Members are copied into new lists so the snapshot is not tied to later changes in the
        // party's own member collection.
        List<PartyBusyPlayersS2CPayload.PartySnapshot> snapshots = new ArrayList<>();
        for (Party party : PartyManager.getInstance().getAllParties()) {
            snapshots.add(new PartyBusyPlayersS2CPayload.PartySnapshot(party.getLeader(), new ArrayList<>(party.getMembers())));
        }
        PartyBusyPlayersS2CPayload payload = new PartyBusyPlayersS2CPayload(snapshots);
        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * Builds a {@link PartySyncS2CPayload} with the recipient's own permission-based flags baked in,
     * so the client can react to its own feature/command permissions without asking the server.
     */
    private static PartySyncS2CPayload buildSyncPayload(class_3222 recipient, boolean inParty, UUID leaderUuid,
                List<PartySyncS2CPayload.MemberData> members, boolean pvpEnabled,
                boolean xpSharingEnabled) {
        // In a party the size cap follows the leader, so every member sees the same limit; outside
        // a party it is the recipient's own cap.
        int maxPartySize = inParty
                ? PartyManager.getMaxPartySizeForLeader(leaderUuid, recipient.field_13995)
                : NovaTeamsPermissions.maxPartySizeFor(recipient);
        return new PartySyncS2CPayload(inParty, leaderUuid, members, pvpEnabled, xpSharingEnabled,
                maxPartySize, canUseCheatTeleport(recipient));
    }

    /**
     * Whether the teleport-by-name cheat feature is effectively usable for this player: the server
     * config toggle is on AND cheats are enabled in the world AND the player has permission level 2.
     */
    public static boolean canUseCheatTeleport(class_3222 player) {
        // Checked first, so the world and permission lookups run only when the feature is switched
        // on.
        if (!NovaTeamsServerConfig.get().features.teleport) return false;
        MinecraftServer server = player.field_13995;
        // Cheats must be enabled world-wide for /tp to be allowed at all.
        if (!server.method_27728().method_27433().method_8582()) return false;
        // And the player must have permission level 2.
        return player.method_5687(2);
    }

    /**
     * Sends all pending invitations for a specific player.
     */
    public static void syncInvites(class_3222 player) {
        List<PartyManager.PendingInvite> pending =
                PartyManager.getInstance().getPendingInvites(player.method_5667());
        List<PartyInvitesS2CPayload.Invite> invites = new ArrayList<>(pending.size());
        for (PartyManager.PendingInvite p : pending) {
            invites.add(new PartyInvitesS2CPayload.Invite(p.leaderUuid(), p.leaderName(), p.remainingSeconds()));
        }
        ServerPlayNetworking.send(player, new PartyInvitesS2CPayload(invites));
    }

    /**
     * Does nothing for an offline player; their invites are sent when syncInvites(player) is next
     * called for them.
     */
    public static void syncInvites(MinecraftServer server, UUID playerUuid) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null) {
            syncInvites(player);
        }
    }

    /**
     * Sends updated status for a single player to all of their party members.
     */
    public static void sendMemberUpdate(MinecraftServer server, class_3222 updatedPlayer) {
        sendMemberUpdate(server, updatedPlayer, false);
    }

    public static void sendMemberUpdate(MinecraftServer server, class_3222 updatedPlayer, boolean force) {
        // Wall-clock time, shared with the per-player timestamps in lastUpdateTime.
        long now = System.currentTimeMillis();
        Long last = lastUpdateTime.get(updatedPlayer.method_5667());
        boolean dead = isDead(updatedPlayer);
        boolean atFullHealth = !dead && updatedPlayer.method_6032() >= updatedPlayer.method_6063();

        // Bypass rate limiting if forced, dying, or when health is at max (to ensure final healing state is sent)
        if (!force && !dead && !atFullHealth && last != null && now - last < NovaTeamsServerConfig.get().syncCooldownMs) return;
        // The timestamp is stored even when the player has no party, so a player with no party is
        // still rate limited.
        lastUpdateTime.put(updatedPlayer.method_5667(), now);

        Party party = PartyManager.getInstance().getParty(updatedPlayer.method_5667()).orElse(null);
        if (party == null) return;

        // A dead player is sent as 0 health, 0 absorption and no effects, whatever the entity
        // still reports.
        float health = dead ? 0.0f : updatedPlayer.method_6032();
        float absorption = dead ? 0.0f : updatedPlayer.method_6067();
        List<PartyEffectData> effects = dead ? List.of() : PartyEffectData.collect(updatedPlayer);

        PartyMemberUpdateS2CPayload payload = new PartyMemberUpdateS2CPayload(
                updatedPlayer.method_5667(),
                health,
                updatedPlayer.method_6063(),
                absorption,
                updatedPlayer.field_7520,
                dead,
                effects);

        for (class_3222 member : PartyManager.getInstance().getOnlineMembers(server, party)) {
            ServerPlayNetworking.send(member, payload);
        }
    }

    /**
     * Whether this player should be treated as dead for party-HUD sync: either the game reports
     * the player as dead or dying, or health has dropped to (nearly) zero.
     */
    public static boolean isDead(class_3222 player) {
        // The 0.01 margin treats tiny float leftovers as zero, so the HUD does not show a live
        // member with no visible health.
        return player.method_29504() || player.method_6032() <= 0.01f;
    }

    /**
     * Builds the list of {@link PartySyncS2CPayload.MemberData} for all members of a party.
     *
     * @param server          The server instance.
     * @param party           The party to build data for.
     * @param disconnectingUuid The UUID of a player currently disconnecting, to treat as offline.
     * @return The built list of member data.
     */
    private static List<PartySyncS2CPayload.MemberData> buildMemberDataList(MinecraftServer server, Party party, UUID disconnectingUuid) {
        List<PartySyncS2CPayload.MemberData> list = new ArrayList<>();
        PartyManager manager = PartyManager.getInstance();

        for (UUID uuid : party.getMembers()) {
            class_3222 sp = server.method_3760().method_14602(uuid);

            // If this member is the one disconnecting, treat them as offline immediately
            boolean treatAsOffline = disconnectingUuid != null && uuid.equals(disconnectingUuid);

            if (sp != null && !treatAsOffline) {
                // Refreshes the name cache so the entry built for this member while offline shows
                // their latest name.
                manager.cachePlayerName(uuid, sp.method_7334().getName());
                boolean inDuel = DuelManager.getInstance().getActiveDuel(uuid) != null;
                boolean dead = isDead(sp);
                // Field order must match MemberData, since the record is written and read
                // positionally.
                list.add(new PartySyncS2CPayload.MemberData(
                        sp.method_5667(),
                        sp.method_7334().getName(),
                        dead ? 0.0f        : sp.method_6032(),
                        sp.method_6063(),
                        dead ? 0.0f        : sp.method_6067(),
                        sp.field_7520,
                        true,
                        party.getMemberColor(uuid),
                        inDuel,
                        dead,
                        dead ? List.of() : PartyEffectData.collect(sp)
                ));
            } else {
                // Player is offline — include a placeholder entry, not mid-duel
                list.add(new PartySyncS2CPayload.MemberData(
                        uuid,
                        manager.getCachedName(uuid),
                        0.0f,
                        20.0f,
                        0.0f,
                        0,
                        false,
                        party.getMemberColor(uuid),
                        false,
                        false,
                        List.of()
                ));
            }
        }
        return list;
    }
}
