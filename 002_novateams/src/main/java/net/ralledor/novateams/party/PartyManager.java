package net.ralledor.novateams.party;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

/**
 * Process-wide party state. Every party lives in parties keyed by its current leader, and every
 * member, leader included, maps to that same leader in playerToParty. A leader change therefore
 * re-keys both maps.
 */
public class PartyManager {
    public static int getConfigMaxPartySize() {
        return NovaTeamsServerConfig.get().maxPartySize;
    }

    /**
     * Effective max party size for a leader, as resolved by the permission system.
     */
    public static int getMaxPartySizeForLeader(class_3222 leader) {
        return NovaTeamsPermissions.maxPartySizeFor(leader);
    }

    /**
     * Variant of getMaxPartySizeForLeader that looks the leader up by UUID on the given server.
     */
    public static int getMaxPartySizeForLeader(UUID leaderUuid, MinecraftServer server) {
        return NovaTeamsPermissions.maxPartySizeFor(leaderUuid, server);
    }
    private static PartyManager instance;
    
    // leaderUUID -> Party
    private final Map<UUID, Party> parties = new HashMap<>();
    // playerUUID -> leaderUUID (for quick lookup of which party a player is in)
    private final Map<UUID, UUID> playerToParty = new HashMap<>();
    // playerUUID -> playerName (cache for offline display)
    private final Map<UUID, String> nameCache = new HashMap<>();
    // invitedPlayerUUID -> (inviterLeaderUUID -> InviteData)
    // A player can have multiple pending invites from different parties
    private final Map<UUID, Map<UUID, InviteData>> pendingInvites = new HashMap<>();

    private record InviteData(
        UUID leaderUuid,
        long timestamp
    ) {
        boolean isExpired() {
            // Expiry is strict: an invite is still valid at exactly the timeout. With a 60 second
            // timeout, the multiplication by 1000L gives 60000 ms and is done in long.
            return System.currentTimeMillis() - timestamp > NovaTeamsServerConfig.get().inviteTimeoutSeconds * 1000L;
        }
    }

    /**
     * Lazy singleton with no locking, so it assumes calls come from one thread, such as the server
     * thread.
     */
    public static PartyManager getInstance() {
        if (instance == null) {
            instance = new PartyManager();
        }
        return instance;
    }

    /**
     * Clears all party data.
     */
    public void clear() {
        parties.clear();
        playerToParty.clear();
        pendingInvites.clear();
        nameCache.clear();
    }

    /**
     * Cache a player's name for offline display.
     */
    public void cachePlayerName(UUID playerUuid, String playerName) {
        nameCache.put(playerUuid, playerName);
    }

    /**
     * Gets a player's cached name, or "???" if unknown.
     */
    public String getCachedName(UUID playerUuid) {
        return nameCache.getOrDefault(playerUuid, "???");
    }

    /**
     * Gets the party a player is in, or empty if not in a party.
     */
    public Optional<Party> getParty(UUID playerUuid) {
        UUID leaderUuid = playerToParty.get(playerUuid);
        if (leaderUuid == null) return Optional.empty();
        // ofNullable covers a playerToParty entry whose leader key has no party.
        return Optional.ofNullable(parties.get(leaderUuid));
    }

    /**
     * Checks if a player is in a party.
     */
    public boolean isInParty(UUID playerUuid) {
        return playerToParty.containsKey(playerUuid);
    }

    /**
     * Creates a new party with the given leader.
     *
     * @return The created party, or empty if player already in a party
     */
    public Optional<Party> createParty(UUID leaderUuid) {
        if (isInParty(leaderUuid)) {
            return Optional.empty();
        }

        // The leader is stored as a party member, so a new party has size 1.
        Party party = new Party(leaderUuid);
        parties.put(leaderUuid, party);
        playerToParty.put(leaderUuid, leaderUuid);
        return Optional.of(party);
    }

    /**
     * Invites a player to the leader's party.
     */
    public boolean invitePlayer(UUID inviterUuid, UUID invitedUuid, int maxPartySize) {
        if (!isInParty(inviterUuid)) return false;
        // Players who are already in a party cannot be invited at all. Leaders must leave first.
        if (isInParty(invitedUuid)) return false;

        Party party = getParty(inviterUuid).orElse(null);
        if (party == null || !party.isLeader(inviterUuid)) return false;
        // The size cap is checked here and again on accept, because other invites may fill the
        // party in between.
        if (party.size() >= maxPartySize) return false;

        // Keyed by leader, so re-inviting the same player refreshes the timestamp instead of
        // stacking a second invite.
        pendingInvites.computeIfAbsent(invitedUuid, k -> new HashMap<>())
                      .put(party.getLeader(), new InviteData(party.getLeader(), System.currentTimeMillis()));
        return true;
    }

    /**
     * Accepts a party invitation.
     *
     * @return The party joined, or empty if invite invalid/expired
     */
    public Optional<Party> acceptInvite(UUID playerUuid, UUID inviterUuid, int maxPartySize) {
        Map<UUID, InviteData> invites = pendingInvites.get(playerUuid);
        if (invites == null) return Optional.empty();

        // The invite is consumed before any validity check, so a failed accept still uses it up.
        InviteData invite = invites.remove(inviterUuid);
        if (invites.isEmpty()) pendingInvites.remove(playerUuid);

        if (invite == null || invite.isExpired()) return Optional.empty();
        // Checked after removal so that a stale invite is cleaned up even when the player already
        // joined elsewhere.
        if (isInParty(playerUuid)) return Optional.empty(); // Already in a party (accepted another invite first)

        // Look up party by the leader stored in the invite
        Party party = parties.get(invite.leaderUuid());
        if (party == null) return Optional.empty();
        // The cap passed in is re-checked here. The party may have grown since the invite was
        // sent.
        if (party.size() >= maxPartySize) return Optional.empty();

        party.addMember(playerUuid);
        playerToParty.put(playerUuid, invite.leaderUuid());
        // Joining drops every other pending invite for this player.
        pendingInvites.remove(playerUuid);

        return Optional.of(party);
    }

    /**
     * Removes a player from their current party.
     *
     * @return List of member UUIDs who were in the party before leaving
     */
    public List<UUID> leaveParty(UUID playerUuid) {
        Party party = getParty(playerUuid).orElse(null);
        if (party == null) return List.of();

        // Copied before removal so the caller can notify everyone, the leaver included.
        List<UUID> membersBefore = new ArrayList<>(party.getMembers());
        party.removeMember(playerUuid);
        playerToParty.remove(playerUuid);

        // The last member left, so the party is dropped and no leader transfer is needed.
        if (party.size() == 0) {
            parties.remove(party.getLeader());
            return membersBefore;
        }

        // Relies on the leader field still naming the leaver after removeMember. The first
        // remaining member becomes leader, and every member is re-pointed at the new key.
        if (party.isLeader(playerUuid)) {
            UUID newLeader = party.getMembers().getFirst();
            parties.remove(playerUuid);
            party.setLeader(newLeader);
            parties.put(newLeader, party);
            for (UUID member : party.getMembers()) {
                playerToParty.put(member, newLeader);
            }
        }

        return membersBefore;
    }

    /**
     * Transfers leadership to another member when the leader disconnects.
     * Unlike leaveParty(), keeps the party alive and just reassigns leader.
     *
     * @return The new leader's UUID, or empty if no transfer happened
     */
    public Optional<UUID> transferLeadershipOnLeaderDisconnect(UUID disconnectingLeader) {
        Party party = getParty(disconnectingLeader).orElse(null);
        if (party == null || !party.isLeader(disconnectingLeader)) return Optional.empty();
        // A solo leader keeps the party while disconnected, so no transfer happens.
        if (party.size() <= 1) return Optional.empty();

        // Find a new leader (first member that isn't the leaving one)
        UUID newLeader = null;
        for (UUID member : party.getMembers()) {
            if (!member.equals(disconnectingLeader)) {
                newLeader = member;
                break;
            }
        }
        if (newLeader == null) return Optional.empty();

        // Transfer leadership without removing the member
        UUID oldLeaderKey = party.getLeader();
        parties.remove(oldLeaderKey);
        party.setLeader(newLeader);
        parties.put(newLeader, party);
        // Update playerToParty map for all members to reflect new leader
        for (UUID member : party.getMembers()) {
            playerToParty.put(member, newLeader);
        }
        return Optional.of(newLeader);
    }

    /**
     * Kicks a player from the party.
     */
    public boolean kickPlayer(UUID leaderUuid, UUID targetUuid) {
        Party party = getParty(leaderUuid).orElse(null);
        if (party == null || !party.isLeader(leaderUuid)) return false;
        // The leader cannot kick itself; use leaveParty or disbandParty instead.
        if (leaderUuid.equals(targetUuid)) return false; // Can't kick self
        if (!party.isMember(targetUuid)) return false;

        party.removeMember(targetUuid);
        playerToParty.remove(targetUuid);
        return true;
    }

    /**
     * Transfers leadership to another party member.
     */
    public boolean promotePlayer(UUID leaderUuid, UUID targetUuid) {
        Party party = getParty(leaderUuid).orElse(null);
        if (party == null || !party.isLeader(leaderUuid)) return false;
        if (leaderUuid.equals(targetUuid)) return false;
        if (!party.isMember(targetUuid)) return false;

        // Same re-keying as leader transfer: remove the old key, set the new leader, re-insert,
        // then update every member mapping.
        parties.remove(leaderUuid);
        party.setLeader(targetUuid);
        parties.put(targetUuid, party);
        
        for (UUID member : party.getMembers()) {
            playerToParty.put(member, targetUuid);
        }
        
        return true;
    }

    /**
     * Gets all online party members for a party.
     */
    public List<class_3222> getOnlineMembers(MinecraftServer server, Party party) {
        List<class_3222> online = new ArrayList<>();
        for (UUID uuid : party.getMembers()) {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null) {
                online.add(player);
            }
        }
        return online;
    }

    /**
     * Gets all parties.
     */
    public Collection<Party> getAllParties() {
        // Live view of the map, not a copy. Modifying parties while iterating it will fail.
        return parties.values();
    }
    
    /**
     * Gets all player UUIDs that are currently in parties.
     */
    public Set<UUID> getAllPlayersInParties() {
        return new HashSet<>(playerToParty.keySet());
    }

    /**
     * Restores a party from saved data (used when loading from disk).
     */
    public void restoreParty(Party party) {
        // Overwrites any party with the same leader, but playerToParty entries of members no
        // longer listed are left in place.
        parties.put(party.getLeader(), party);
        for (UUID member : party.getMembers()) {
            playerToParty.put(member, party.getLeader());
        }
    }

    public record PendingInvite(UUID leaderUuid, String leaderName, int remainingSeconds) {}

    /**
     * Gets all pending invites for a player.
     */
    public List<PendingInvite> getPendingInvites(UUID playerUuid) {
        Map<UUID, InviteData> invites = pendingInvites.get(playerUuid);
        if (invites == null || invites.isEmpty()) return List.of();

        // Clean up expired invites
        invites.values().removeIf(InviteData::isExpired);
        if (invites.isEmpty()) {
            pendingInvites.remove(playerUuid);
            return List.of();
        }

        long timeoutMs = NovaTeamsServerConfig.get().inviteTimeoutSeconds * 1000L;
        List<PendingInvite> out = new ArrayList<>();
        for (InviteData data : invites.values()) {
            long leftMs = timeoutMs - (System.currentTimeMillis() - data.timestamp);
            out.add(new PendingInvite(data.leaderUuid, getCachedName(data.leaderUuid),
                    (int) Math.max(1, leftMs / 1000)));
        }
        return out;
    }

    /**
     * Gets all player UUIDs who currently have pending party invites.
     */
    public Set<UUID> getInvitedPlayers() {
        return new HashSet<>(pendingInvites.keySet());
    }
    
    /**
     * Disbands a party (only the leader can disband).
     * @return List of all member UUIDs that were in the party, or empty if not leader
     */
    public List<UUID> disbandParty(UUID leaderUuid) {
        Party party = getParty(leaderUuid).orElse(null);
        if (party == null || !party.isLeader(leaderUuid)) return List.of();
        
        List<UUID> members = new ArrayList<>(party.getMembers());
        
        // Remove all members from the lookup map
        for (UUID member : members) {
            // Pending invites sent by this leader are not removed here. They fail on accept
            // because the party lookup returns nothing.
            playerToParty.remove(member);
        }
        
        // Remove the party
        parties.remove(party.getLeader());
        
        return members;
    }
    
    /**
     * Checks if a player has pending party invites (any).
     */
    public boolean hasPendingInvite(UUID playerUuid) {
        Map<UUID, InviteData> invites = pendingInvites.get(playerUuid);
        if (invites == null || invites.isEmpty()) return false;

        // Clean up expired
        invites.values().removeIf(InviteData::isExpired);
        if (invites.isEmpty()) {
            pendingInvites.remove(playerUuid);
            return false;
        }

        return true;
    }

    /**
     * Checks if a player has a pending invite specifically from the given inviter.
     */
    public boolean hasPendingInviteFrom(UUID playerUuid, UUID inviterUuid) {
        Map<UUID, InviteData> invites = pendingInvites.get(playerUuid);
        if (invites == null) return false;

        InviteData data = invites.get(inviterUuid);
        // Checks expiry without pruning, unlike hasPendingInvite.
        return data != null && !data.isExpired();
    }

    /**
     * Declines/removes a specific pending invite.
     */
    public void declineInvite(UUID playerUuid, UUID inviterUuid) {
        Map<UUID, InviteData> invites = pendingInvites.get(playerUuid);
        if (invites != null) {
            invites.remove(inviterUuid);
            if (invites.isEmpty()) {
                pendingInvites.remove(playerUuid);
            }
        }
    }

    /**
     * Cancels all pending invites for a player.
     */
    public void cancelInvite(UUID playerUuid) {
        // Removes every invite the player has received, not just one.
        pendingInvites.remove(playerUuid);
    }
}
