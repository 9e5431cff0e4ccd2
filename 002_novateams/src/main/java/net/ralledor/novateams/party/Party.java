package net.ralledor.novateams.party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds one party's roster, leader, toggles and per-member color slots. The leader is always in
 * the member list from construction; colors are indices in 0..COLOR_COUNT-1 and are kept distinct
 * only while free slots remain.
 */
public class Party {

    private UUID leader;
    private final List<UUID> members;
    private boolean pvpEnabled = false;
    private final Map<UUID, Integer> memberColors = new HashMap<>();
    private boolean xpSharingEnabled = false;

    /**
     * Count of selectable member colors, one per {@link TeamClass} value.
     */
    public static final int COLOR_COUNT = TeamClass.values().length;

    public Party(UUID leader) {
        this.leader = leader;
        this.members = new ArrayList<>();
        this.members.add(leader);
        // The founding leader takes color 0, so later members begin searching from 1.
        memberColors.put(leader, 0);
    }

    public UUID getLeader() {
        return leader;
    }

    public void setLeader(UUID leader) {
        this.leader = leader;
    }

    public List<UUID> getMembers() {
        return members;
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    public boolean isMember(UUID player) {
        return members.contains(player);
    }

    public void addMember(UUID player) {
        // Duplicate adds are ignored, so the same player never gets a second color or list entry.
        if (!members.contains(player)) {
            members.add(player);
            memberColors.put(player, findFreeColor(player));
        }
    }

    public void removeMember(UUID player) {
        members.remove(player);
        memberColors.remove(player);
    }

    public int size() {
        return members.size();
    }

    public boolean isPvpEnabled() {
        return pvpEnabled;
    }

    public void setPvpEnabled(boolean pvpEnabled) {
        this.pvpEnabled = pvpEnabled;
    }

    /**
     * Returns the party's PvP toggle. The attacker and target are not consulted.
     *
     * @param attacker attacker UUID
     * @param target   target UUID
     * @return the current party PvP toggle
     * @see PartyCombatRules#canHarmPartyMember(java.util.UUID, java.util.UUID, Party)
     */
    public boolean canAttack(UUID attacker, UUID target) {
        return pvpEnabled;
    }

    public int getMemberColor(UUID player) {
        return memberColors.getOrDefault(player, 0);
    }

    /**
     * Sets a member color, automatically reassigning to the first free slot when the requested color is
     * already taken by another member.
     *
     * @param player     the member whose color is being set
     * @param colorIndex requested color index (wrapped to the palette size)
     */
    public void setMemberColor(UUID player, int colorIndex) {
        // floorMod keeps negative requests in range: with 7 colors, -1 becomes 6 and 9 becomes 2.
        int desired = Math.floorMod(colorIndex, COLOR_COUNT);
        if (!isColorTaken(desired, player)) {
            memberColors.put(player, desired);
            return;
        }
        // A taken request falls back to the lowest free slot, not the one asked for; with none
        // free that is 0.
        memberColors.put(player, findFreeColor(player));
    }

    /**
     * Cycles {@code player}'s color to the next color index that is not held by another member.
     * When every palette slot is taken, simply advances to the next index.
     *
     * @param player the member whose color is being cycled
     */
    public void cycleColor(UUID player) {
        int current = getMemberColor(player);
        int next = current;
        // Tries each other index at most once, starting after the current one, so the loop ends
        // even when every slot is held.
        for (int i = 0; i < COLOR_COUNT; i++) {
            next = (next + 1) % COLOR_COUNT;
            if (!isColorTaken(next, player)) {
                memberColors.put(player, next);
                return;
            }
        }
        // Every slot is held by someone else, so the color advances anyway and will share with
        // another member.
        memberColors.put(player, (current + 1) % COLOR_COUNT);
    }

    /**
     * Prunes colors of non-members, assigns colors to members without one, and moves a member to a
     * free slot when their stored color collides with an earlier member's.
     */
    public void ensureUniqueColors() {
        // Drops colors of players no longer in the list before checking for gaps or clashes.
        memberColors.keySet().retainAll(new HashSet<>(members));
        for (UUID member : members) {
            if (!memberColors.containsKey(member)) {
                memberColors.put(member, findFreeColor(member));
            }
        }
        Set<Integer> claimed = new HashSet<>();
        // Members earlier in list order keep their color; a later member with the same color is
        // moved.
        for (UUID member : members) {
            int color = memberColors.get(member);
            if (claimed.add(color)) {
                continue;
            }
            int free = findFreeColor(member);
            // If no slot is free, the clashing color is left as is rather than overwritten with 0.
            if (!claimed.contains(free)) {
                memberColors.put(member, free);
                claimed.add(free);
            }
        }
    }

    private boolean isColorTaken(int colorIndex, UUID except) {
        for (Map.Entry<UUID, Integer> entry : memberColors.entrySet()) {
            // The player being colored is skipped so their own current color never counts as
            // taken.
            if (except != null && entry.getKey().equals(except)) {
                continue;
            }
            if (entry.getValue() == colorIndex) {
                return true;
            }
        }
        return false;
    }

    private int findFreeColor(UUID forPlayer) {
        for (int i = 0; i < COLOR_COUNT; i++) {
            if (!isColorTaken(i, forPlayer)) {
                return i;
            }
        }
        // Returned when every slot is held by another member, which can make color 0 shared.
        return 0;
    }

    public boolean isXpSharingEnabled() {
        return xpSharingEnabled;
    }

    public void setXpSharingEnabled(boolean enabled) {
        this.xpSharingEnabled = enabled;
    }
}
