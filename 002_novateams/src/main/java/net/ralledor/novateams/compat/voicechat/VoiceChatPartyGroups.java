/*
 * Keeps one Voice Chat group per party and moves members into and out of it, keyed by Party object
 * identity. Groups are created lazily on the first sync, and each connected member is then joined.
 * Leaving only clears a player's group when it is one this class created. Sync, remove and join
 * all need both a bound server API and the voiceChatPartyGroup config flag. Disband needs only the
 * API, so groups can still be torn down after the flag is switched off.
 */
package net.ralledor.novateams.compat.voicechat;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeams;
import net.ralledor.novateams.NovaTeamsServerConfig;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyManager;

public final class VoiceChatPartyGroups {

    /**
     * Identity keys mean two Party objects that are equal but distinct get separate groups. The
     * map has no locking, so all access must stay on one thread.
     */
    private static final Map<Party, Group> GROUPS = new IdentityHashMap<>();

    private static VoicechatServerApi api;

    private VoiceChatPartyGroups() {
    }

    public static void bindApi(VoicechatServerApi serverApi) {
        api = serverApi;
        VoiceChatBridge.setServerApiReady(serverApi != null);
    }

    public static void clearApi() {
        // Clearing the map before dropping the API keeps groups from a stopped voice chat server
        // from being reused after a restart.
        GROUPS.clear();
        api = null;
        VoiceChatBridge.setServerApiReady(false);
    }

    private static boolean enabled() {
        return api != null && NovaTeamsServerConfig.get().features.voiceChatPartyGroup;
    }

    // ── handlers ────────────────────────────────────────────────────────────

    public static void syncParty(MinecraftServer server, Party party) {
        if (!enabled() || party == null) {
            return;
        }
        try {
            // If createGroup returns null, computeIfAbsent stores nothing, so the next sync tries
            // to create the group again.
            Group group = GROUPS.computeIfAbsent(party, VoiceChatPartyGroups::createGroup);
            if (group == null) {
                return;
            }
            // The join method skips members without a voice connection and members already in this
            // group, so repeated syncs only change what differs.
            for (UUID memberId : party.getMembers()) {
                join(memberId, group);
            }
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Failed to sync Voice Chat party group", t);
        }
    }

    public static void removePlayer(UUID playerId) {
        if (!enabled() || playerId == null) {
            return;
        }
        try {
            leaveManagedGroup(playerId);
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Failed to remove player from Voice Chat party group", t);
        }
    }

    public static void disbandParty(Party party, Iterable<UUID> members) {
        // This checks only the API and not enabled(), so disbanding still works when the feature
        // flag is off.
        if (api == null || party == null) {
            return;
        }
        try {
            for (UUID memberId : members) {
                leaveManagedGroup(memberId);
            }
            Group group = GROUPS.remove(party);
            // Groups from createGroup are built with setPersistent(false), so for those only the
            // map entry is dropped here.
            if (group != null && group.isPersistent()) {
                api.removeGroup(group.getId());
            }
        } catch (Throwable t) {
            NovaTeams.LOGGER.warn("Failed to disband Voice Chat party group", t);
        }
    }

    public static void onPlayerJoin(class_3222 player) {
        if (!enabled()) {
            return;
        }
        // A reconnecting member of an existing party is put back into that party's group through a
        // full resync.
        PartyManager.getInstance().getParty(player.method_5667())
                .ifPresent(party -> syncParty(player.field_13995, party));
    }

    // ── group operations ─────────────────────────────────────────────────────

    private static Group createGroup(Party party) {
        // "Party · " is eight characters, so leader names over sixteen characters are cut. A
        // twenty-character name gives twenty-eight characters, which is trimmed to the first
        // sixteen characters of the name. A blank or uncached name gives just "Party".
        String leaderName = PartyManager.getInstance().getCachedName(party.getLeader());
        String name = (leaderName == null || leaderName.isBlank())
                ? "Party"
                : "Party · " + leaderName;
        // Keep group names within 24 characters.
        if (name.length() > 24) {
            name = name.substring(0, 24);
        }
        return api.groupBuilder()
                .setName(name)
                .setPersistent(false)
                .setHidden(true)
                .setType(Group.Type.ISOLATED)
                .build();
    }

    private static void join(UUID playerId, Group group) {
        VoicechatConnection connection = api.getConnectionOf(playerId);
        if (connection == null) {
            return;
        }
        Group current = connection.getGroup();
        // Groups are compared by id rather than by reference, so a group object fetched separately
        // from the connection still matches.
        if (current != null && current.getId().equals(group.getId())) {
            return;
        }
        connection.setGroup(group);
    }

    // Only removes the player from groups this class created.
    private static void leaveManagedGroup(UUID playerId) {
        VoicechatConnection connection = api.getConnectionOf(playerId);
        if (connection == null) {
            return;
        }
        Group current = connection.getGroup();
        if (current == null) {
            return;
        }
        // Linear scan of all managed groups by id. A player in a group this class did not create
        // is left where they are.
        boolean ours = GROUPS.values().stream().anyMatch(g -> g.getId().equals(current.getId()));
        if (ours) {
            connection.setGroup(null);
        }
    }
}
