/*
 * Runs the player-facing party operations (create, invite, accept, decline, leave, disband,
 * promote, kick, PvP toggle, teleport and disconnect handling) as static methods. Each one checks
 * config feature flags, permissions and party role, hands the membership change to the
 * PartyManager singleton, then sends messages to the players involved. After a change, most
 * methods push the new party state to clients through PartySyncHelper, update voice chat through
 * VoiceChatBridge, and call PartySavedData.markDirty so the change is persisted. The boolean
 * result reports whether the operation went through, and many failure branches send a translatable
 * message key to the acting player.
 */
package net.ralledor.novateams.party;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.compat.voicechat.VoiceChatBridge;
import net.ralledor.novateams.network.PartySyncHelper;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

/**
 * Executes high-level party operations for players.
 */
public final class PartyActions {

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private PartyActions() {
    }

    /**
     * The checks run in order: the server feature flag, then the per-player permission, then the
     * manager's own refusal, which the message key ties to already being in a party. Only a
     * successful creation triggers client sync, voice sync and saving.
     */
    public static boolean create(class_3222 player) {
        if (!NovaTeamsServerConfig.get().features.partyCreate) {
            player.method_43496(class_2561.method_43471("novateams.feature.disabled.party_create"));
            return false;
        }
        if (!NovaTeamsPermissions.canCreateParty(player)) {
            player.method_7353(class_2561.method_43471("novateams.permission.no_create"), true);
            return false;
        }

        PartyManager manager = PartyManager.getInstance();
        Optional<Party> partyOpt = manager.createParty(player.method_5667());
        if (partyOpt.isEmpty()) {
            player.method_43496(class_2561.method_43471("novateams.party.already_in_party"));
            return false;
        }

        player.method_7353(class_2561.method_43471("novateams.party.created"), true);
        PartySyncHelper.syncPartyToMembers(player.field_13995, partyOpt.get());
        VoiceChatBridge.syncParty(player.field_13995, partyOpt.get());
        PartySavedData.markDirty(player.field_13995);
        return true;
    }

    /**
     * An inviter with no party gets one created on the spot, under the same feature flag and
     * permission checks as create, so a first invite both founds the party and sends the invite.
     * If a later check fails, the party created here stays in place.
     */
    public static boolean invite(class_3222 inviter, class_3222 target) {
        PartyManager manager = PartyManager.getInstance();
        if (!manager.isInParty(inviter.method_5667())) {
            if (!NovaTeamsServerConfig.get().features.partyCreate) {
                inviter.method_43496(class_2561.method_43471("novateams.feature.disabled.party_create"));
                return false;
            }
            if (!NovaTeamsPermissions.canCreateParty(inviter)) {
                inviter.method_7353(class_2561.method_43471("novateams.permission.no_create"), true);
                return false;
            }

            Optional<Party> created = manager.createParty(inviter.method_5667());
            if (created.isEmpty()) {
                inviter.method_43496(class_2561.method_43471("novateams.party.already_in_party"));
                return false;
            }
            inviter.method_7353(class_2561.method_43471("novateams.party.created"), true);
            PartySyncHelper.syncPartyToMembers(inviter.field_13995, created.get());
            VoiceChatBridge.syncParty(inviter.field_13995, created.get());
            PartySavedData.markDirty(inviter.field_13995);
        }

        // The party is read again after the possible creation. Only its leader may invite; a
        // non-leader, or an empty lookup, falls through to the not_leader message at the end.
        Party party = manager.getParty(inviter.method_5667()).orElse(null);
        if (party != null && party.isLeader(inviter.method_5667())) {
            if (manager.isInParty(target.method_5667())) {
                inviter.method_43496(class_2561.method_43471("novateams.party.target_in_party"));
                return false;
            }

            // The size cap depends on the inviting leader. With a cap of 4 and 4 members, the
            // invite is refused here before reaching the manager, which also receives maxSize for
            // its own check.
            int maxSize = PartyManager.getMaxPartySizeForLeader(inviter);
            if (party.size() >= maxSize) {
                inviter.method_7353(class_2561.method_43469("novateams.permission.party_full", maxSize), true);
                return false;
            }

            // A false from invitePlayer returns without any message to the inviter.
            if (!manager.invitePlayer(inviter.method_5667(), target.method_5667(), maxSize)) {
                return false;
            }

            // The inviter's name is cached so that decline and promotion messages can later get it
            // by UUID through getCachedName.
            manager.cachePlayerName(inviter.method_5667(), inviter.method_7334().getName());
            inviter.method_43496(class_2561.method_43469("novateams.party.invite_sent", target.method_5476()));
            // The target gets a clickable message, and syncInvites then refreshes the target's
            // list of pending invites on the client.
            target.method_43496(buildInviteMessage(inviter));
            PartySyncHelper.syncInvites(target);
            return true;
        }

        inviter.method_43496(class_2561.method_43471("novateams.party.not_leader"));
        return false;
    }

    /**
     * The pending-invite check comes first, so a stale accept gets no_invite plus an invite
     * resync. The size cap is computed from the inviter's UUID and the server, because only the
     * inviter's UUID is passed in here.
     */
    public static boolean accept(class_3222 player, UUID inviterUuid) {
        PartyManager manager = PartyManager.getInstance();
        if (!manager.hasPendingInviteFrom(player.method_5667(), inviterUuid)) {
            player.method_43496(class_2561.method_43471("novateams.party.no_invite"));
            PartySyncHelper.syncInvites(player);
            return false;
        }

        int maxSize = PartyManager.getMaxPartySizeForLeader(inviterUuid, player.field_13995);
        Optional<Party> partyOpt = manager.acceptInvite(player.method_5667(), inviterUuid, maxSize);
        // An empty result after the pending check passed is reported as an expired invite, and the
        // invite list is resynced again.
        if (partyOpt.isEmpty()) {
            player.method_43496(class_2561.method_43471("novateams.party.invite_expired"));
            PartySyncHelper.syncInvites(player);
            return false;
        }

        Party party = partyOpt.get();
        player.method_7353(class_2561.method_43471("novateams.party.joined"), true);
        // The join notice goes to every online member except the new one, who already got the
        // joined message above.
        for (class_3222 member : manager.getOnlineMembers(player.field_13995, party)) {
            if (!member.method_5667().equals(player.method_5667())) {
                member.method_7353(class_2561.method_43469("novateams.party.player_joined", player.method_5476()), true);
            }
        }

        PartySyncHelper.syncPartyToMembers(player.field_13995, party);
        PartySyncHelper.syncInvites(player);
        VoiceChatBridge.syncParty(player.field_13995, party);
        PartySavedData.markDirty(player.field_13995);
        return true;
    }

    /**
     * Declining only removes the invite. The inviter's name comes from the name cache, and the
     * inviter is told only when the player lookup by UUID returns non-null.
     */
    public static boolean decline(class_3222 player, UUID inviterUuid) {
        PartyManager manager = PartyManager.getInstance();
        if (!manager.hasPendingInviteFrom(player.method_5667(), inviterUuid)) {
            player.method_43496(class_2561.method_43471("novateams.party.no_invite"));
            PartySyncHelper.syncInvites(player);
            return false;
        }

        manager.declineInvite(player.method_5667(), inviterUuid);
        String inviterName = manager.getCachedName(inviterUuid);
        player.method_7353(class_2561.method_43469("novateams.party.declined", inviterName), true);

        class_3222 inviter = player.field_13995.method_3760().method_14602(inviterUuid);
        if (inviter != null) {
            inviter.method_7353(class_2561.method_43469("novateams.party.invite_declined", player.method_5476()), true);
        }

        PartySyncHelper.syncInvites(player);
        return true;
    }

    /**
     * Does nothing for a player without a party. When the manager picks a new leader, the other
     * online members are told who it is and the data is marked dirty. The remaining members are
     * synced in both cases, with the disconnecting player's UUID passed along.
     */
    public static void handleDisconnect(class_3222 player) {
        PartyManager manager = PartyManager.getInstance();
        Optional<Party> partyOpt = manager.getParty(player.method_5667());
        if (partyOpt.isEmpty()) {
            return;
        }

        Party party = partyOpt.get();
        Optional<UUID> newLeader = manager.transferLeadershipOnLeaderDisconnect(player.method_5667());
        if (newLeader.isPresent()) {
            String newLeaderName = manager.getCachedName(newLeader.get());
            for (class_3222 member : manager.getOnlineMembers(player.field_13995, party)) {
                if (member.method_5667().equals(player.method_5667())) {
                    continue;
                }
                member.method_7353(class_2561.method_43469("novateams.party.promoted", newLeaderName), true);
            }
            PartySavedData.markDirty(player.field_13995);
        }

        PartySyncHelper.syncPartyToMembers(player.field_13995, party, player.method_5667());
    }

    public static boolean leave(class_3222 player) {
        PartyManager manager = PartyManager.getInstance();
        if (!manager.isInParty(player.method_5667())) {
            player.method_43496(class_2561.method_43471("novateams.party.not_in_party"));
            return false;
        }

        // The duel is cancelled before leaveParty runs, while the player is still a member.
        DuelManager.getInstance().cancelDuel(player.field_13995, player.method_5667());
        // leaveParty returns the member list from before the leave. Marks, pings and voice
        // membership of the leaving player are then cleared, and their client is told they have no
        // party.
        List<UUID> oldMembers = manager.leaveParty(player.method_5667());

        EntityMarkManager.getInstance().clearMarksFromPlayer(player.field_13995, player.method_5667());
        WorldPingManager.getInstance().clearPingsFromPlayer(player.field_13995, player.method_5667());

        VoiceChatBridge.removePlayer(player.method_5667());
        PartySyncHelper.syncNoParty(player);
        player.method_7353(class_2561.method_43471("novateams.party.left"), true);

        // Only the first remaining member is used to find the party. One syncPartyToMembers call
        // covers every member, so the loop breaks after it. If that member no longer has a party,
        // getParty is empty and nothing is synced.
        for (UUID memberId : oldMembers) {
            if (!memberId.equals(player.method_5667())) {
                manager.getParty(memberId).ifPresent(party -> {
                    PartySyncHelper.syncPartyToMembers(player.field_13995, party);
                    VoiceChatBridge.syncParty(player.field_13995, party);
                });
                break;
            }
        }

        PartySavedData.markDirty(player.field_13995);
        return true;
    }

    public static boolean disband(class_3222 leader) {
        PartyManager manager = PartyManager.getInstance();
        // The party is looked up first because disbanding removes it and voice chat still needs
        // it.
        Party partySnapshot = manager.getParty(leader.method_5667()).orElse(null);
        // An empty list from disbandParty is the only failure signal, and it is reported as
        // not_leader.
        List<UUID> members = manager.disbandParty(leader.method_5667());

        if (members.isEmpty()) {
            leader.method_43496(class_2561.method_43471("novateams.party.not_leader"));
            return false;
        }

        // The snapshot can be null when the leader had no party. Voice chat teardown then gets
        // skipped.
        if (partySnapshot != null) {
            VoiceChatBridge.disbandParty(partySnapshot, members);
        }
        DuelManager duels = DuelManager.getInstance();
        // Duel, mark and ping cleanup runs for every former member, offline or not. Only the
        // client sync and the disbanded message need the online lookup.
        for (UUID uuid : members) {
            duels.cancelDuel(leader.field_13995, uuid);
            EntityMarkManager.getInstance().clearMarksFromPlayer(leader.field_13995, uuid);
            WorldPingManager.getInstance().clearPingsFromPlayer(leader.field_13995, uuid);
            class_3222 member = leader.field_13995.method_3760().method_14602(uuid);
            if (member == null) {
                continue;
            }
            PartySyncHelper.syncNoParty(member);
            member.method_7353(class_2561.method_43471("novateams.party.disbanded"), true);
        }

        PartySavedData.markDirty(leader.field_13995);
        return true;
    }

    public static boolean promote(class_3222 leader, UUID targetUuid) {
        PartyManager manager = PartyManager.getInstance();
        // A refused promotion is reported as not_leader, whatever the manager's reason was.
        if (!manager.promotePlayer(leader.method_5667(), targetUuid)) {
            leader.method_43496(class_2561.method_43471("novateams.party.not_leader"));
            return false;
        }

        String targetName = manager.getCachedName(targetUuid);
        // The party is found through the target, who is now its leader. Every online member,
        // including the former leader, gets the promoted message.
        manager.getParty(targetUuid).ifPresent(party -> {
            for (class_3222 member : manager.getOnlineMembers(leader.field_13995, party)) {
                member.method_7353(class_2561.method_43469("novateams.party.promoted", targetName), true);
            }
            PartySyncHelper.syncPartyToMembers(leader.field_13995, party);
            VoiceChatBridge.syncParty(leader.field_13995, party);
        });
        PartySavedData.markDirty(leader.field_13995);
        return true;
    }

    public static boolean kick(class_3222 leader, UUID targetUuid) {
        PartyManager manager = PartyManager.getInstance();
        // A refused kick returns false without a message.
        if (!manager.kickPlayer(leader.method_5667(), targetUuid)) {
            return false;
        }

        // Cleanup for the kicked UUID works even when that player is offline. Only the no-party
        // sync and the kicked message need the online lookup.
        DuelManager.getInstance().cancelDuel(leader.field_13995, targetUuid);
        EntityMarkManager.getInstance().clearMarksFromPlayer(leader.field_13995, targetUuid);
        WorldPingManager.getInstance().clearPingsFromPlayer(leader.field_13995, targetUuid);

        VoiceChatBridge.removePlayer(targetUuid);
        class_3222 kicked = leader.field_13995.method_3760().method_14602(targetUuid);
        if (kicked != null) {
            PartySyncHelper.syncNoParty(kicked);
            kicked.method_43496(class_2561.method_43471("novateams.party.kicked"));
        }

        // The remaining party is found through the kicking leader and then synced to clients and
        // voice chat.
        manager.getParty(leader.method_5667()).ifPresent(party -> {
            PartySyncHelper.syncPartyToMembers(leader.field_13995, party);
            VoiceChatBridge.syncParty(leader.field_13995, party);
        });
        PartySavedData.markDirty(leader.field_13995);
        return true;
    }

    public static boolean togglePvp(class_3222 leader) {
        // The per-party flag set here only matters in TOGGLE mode, which is the only mode where
        // PartyCombatRules.evaluate reads isPvpEnabled. Every other mode is refused with
        // pvp_server_locked.
        FriendlyFireMode mode = FriendlyFireMode.fromConfig(NovaTeamsServerConfig.get().friendlyFireMode);
        if (mode != FriendlyFireMode.TOGGLE) {
            leader.method_43496(class_2561.method_43471("novateams.party.pvp_server_locked"));
            return false;
        }
        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(leader.method_5667()).orElse(null);
        // A player without a party, or a non-leader, gets false with no message.
        if (party == null || !party.isLeader(leader.method_5667())) {
            return false;
        }

        // The flag flips (false to true, or true to false), and every online member is told the
        // new state under the matching key.
        boolean newState = !party.isPvpEnabled();
        party.setPvpEnabled(newState);
        String key = newState ? "novateams.party.pvp_enabled" : "novateams.party.pvp_disabled";
        for (class_3222 member : manager.getOnlineMembers(leader.field_13995, party)) {
            member.method_7353(class_2561.method_43471(key), true);
        }
        PartySyncHelper.syncPartyToMembers(leader.field_13995, party);
        PartySavedData.markDirty(leader.field_13995);
        return true;
    }

    public static boolean teleportToTeammate(class_3222 requester, UUID targetUuid) {
        if (!NovaTeamsServerConfig.get().features.teleport) {
            requester.method_43496(class_2561.method_43471("novateams.feature.disabled.teleport"));
            return false;
        }
        // The feature flag is checked first, then PartySyncHelper.canUseCheatTeleport for this
        // requester.
        if (!PartySyncHelper.canUseCheatTeleport(requester)) {
            requester.method_7353(class_2561.method_43471("novateams.party.teleport_denied"), true);
            return false;
        }

        MinecraftServer server = requester.field_13995;
        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(requester.method_5667()).orElse(null);
        // With no party, or a target outside it, the requester gets not_in_party. A request to
        // teleport to oneself passes the membership test and returns false silently.
        if (party == null || !party.isMember(targetUuid) || requester.method_5667().equals(targetUuid)) {
            if (party == null || !party.isMember(targetUuid)) {
                requester.method_43496(class_2561.method_43471("novateams.party.not_in_party"));
                return false;
            }
            return false;
        }

        // A null lookup means no target player object is available, so the teleport is refused
        // with player_not_found.
        class_3222 target = server.method_3760().method_14602(targetUuid);
        if (target == null) {
            requester.method_43496(class_2561.method_43471("novateams.party.player_not_found"));
            return false;
        }

        // The requester is moved into the target's level, using the position and rotation values
        // read from the target at this moment.
        class_3218 targetLevel = target.method_51469();
        requester.method_48105(
            targetLevel,
            target.method_23317(),
            target.method_23318(),
            target.method_23321(),
            Set.of(),
            target.method_36454(),
            target.method_36455()
        );
        requester.method_7353(class_2561.method_43469("novateams.party.teleported", target.method_5476()), true);
        return true;
    }

    /**
     * The message is the invite_received text followed by accept and decline buttons, with a
     * single space before each. The commands use the inviter's profile name, for example "/party
     * accept " plus that name, so they are matched by name rather than by UUID.
     */
    private static class_2561 buildInviteMessage(class_3222 inviter) {
        String inviterName = inviter.method_7334().getName();
        class_5250 msg = class_2561.method_43469("novateams.party.invite_received", inviter.method_5476());
        msg.method_10852(class_2561.method_43470(" "));
        msg.method_10852(
            inviteButton("novateams.button.accept", class_124.field_1060, "/party accept " + inviterName, "novateams.party.click_accept")
        );
        msg.method_10852(class_2561.method_43470(" "));
        msg.method_10852(
            inviteButton("novateams.button.decline", class_124.field_1061, "/party decline " + inviterName, "novateams.party.click_decline")
        );
        return msg;
    }

    /**
     * Each button is a translated label styled with the given color, bold, a click event carrying
     * the command, and a hover event showing the translated hint key.
     */
    private static class_5250 inviteButton(String labelKey, class_124 color, String command, String hoverKey) {
        return class_2561.method_43471(labelKey).method_27696(
            class_2583.field_24360.method_10977(color)
                .method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471(hoverKey)))
        );
    }
}
