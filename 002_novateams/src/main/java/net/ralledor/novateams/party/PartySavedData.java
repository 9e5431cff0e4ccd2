/*
 * Persists party state in world save data, while the live state itself sits in the shared
 * PartyManager singleton. Loading reads a "parties" list of compound tags and rebuilds each Party
 * with its members, member colours and pvp and xp-sharing flags. It also caches member names, then
 * registers the party with the manager. Saving walks the manager's current parties and writes the
 * same layout back, so nothing is stored on this object itself. get obtains the object through the
 * server's data storage, and markDirty flags it so the game writes it out.
 */
package net.ralledor.novateams.party;

import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_4284;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.NovaTeams;

/**
 * World-level persistence for party data.
 * Saved to world/data/novateams_parties.dat
 */
public class PartySavedData extends class_18 {
    private static final String DATA_NAME = "novateams_parties";

    /**
     * Loads party data from NBT.
     */
    public static PartySavedData load(class_2487 tag, class_7225.class_7874 registries) {
        // The returned object holds no fields; the effect of loading is filling PartyManager, so
        // load must run before anything reads the manager.
        PartySavedData data = new PartySavedData();
        PartyManager manager = PartyManager.getInstance();
        
        // 10 = compound tag type
        class_2499 partiesList = tag.method_10554("parties", 10);
        for (int i = 0; i < partiesList.size(); i++) {
            class_2487 partyTag = partiesList.method_10602(i);
            UUID leaderUuid = partyTag.method_25926("leader");
            
            Party party = new Party(leaderUuid);
            
            class_2499 membersTag = partyTag.method_10554("members", 10);
            for (int j = 0; j < membersTag.size(); j++) {
                class_2487 memberTag = membersTag.method_10602(j);
                UUID memberUuid = memberTag.method_25926("uuid");
                String name = memberTag.method_10558("name");
                // A missing "color" key becomes -1, which leaves the party's own default colour in
                // place instead of calling setMemberColor.
                int colorIndex = memberTag.method_10545("color") ? memberTag.method_10550("color") : -1;
                
                // The Party constructor already holds the leader, and the save loop writes every
                // entry of getMembers, so the leader is skipped here to avoid a second add.
                if (!memberUuid.equals(leaderUuid)) {
                    party.addMember(memberUuid);
                }
                if (colorIndex >= 0) {
                    party.setMemberColor(memberUuid, colorIndex);
                }
                // Names come back into the cache so offline members display correctly;
                // getCachedName falls back to "???" for unknown ones, and that fallback is what
                // gets saved.
                manager.cachePlayerName(memberUuid, name);
            }

            party.setPvpEnabled(partyTag.method_10577("pvpEnabled"));
            party.setXpSharingEnabled(partyTag.method_10577("xpSharingEnabled"));
            manager.restoreParty(party);
        }
        
        NovaTeams.LOGGER.info("Loaded {} parties from disk", partiesList.size());
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        PartyManager manager = PartyManager.getInstance();
        
        class_2499 partiesList = new class_2499();
        for (Party party : manager.getAllParties()) {
            class_2487 partyTag = new class_2487();
            partyTag.method_25927("leader", party.getLeader());
            
            class_2499 membersTag = new class_2499();
            for (UUID memberUuid : party.getMembers()) {
                class_2487 memberTag = new class_2487();
                memberTag.method_25927("uuid", memberUuid);
                memberTag.method_10582("name", manager.getCachedName(memberUuid));
                memberTag.method_10569("color", party.getMemberColor(memberUuid));
                membersTag.add(memberTag);
            }
            partyTag.method_10566("members", membersTag);
            partyTag.method_10556("pvpEnabled", party.isPvpEnabled());
            partyTag.method_10556("xpSharingEnabled", party.isXpSharingEnabled());
            
            partiesList.add(partyTag);
        }
        
        tag.method_10566("parties", partiesList);
        NovaTeams.LOGGER.info("Saved {} parties to disk", partiesList.size());
        return tag;
    }

    /**
     * Gets or creates the PartySavedData instance for a server.
     */
    public static PartySavedData get(MinecraftServer server) {
        // The constructor supplies an empty object when no file exists, and load is used when one
        // does; DATA_NAME is the storage key.
        return server.method_30002().method_17983().method_17924(
            new class_18.class_8645<>(PartySavedData::new, PartySavedData::load, class_4284.field_19212),
            DATA_NAME
        );
    }

    /**
     * Marks the data as dirty (needs saving).
     */
    public static void markDirty(MinecraftServer server) {
        get(server).method_80();
    }
}
