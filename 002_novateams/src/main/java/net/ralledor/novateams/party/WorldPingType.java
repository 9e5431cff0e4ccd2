package net.ralledor.novateams.party;

/**
 * Kind of a party world ping. The ordinal is the wire id, and the lower-case name builds the
 * message key {@code novateams.ping.placed.<type>}.
 */
public enum WorldPingType {
    /**
     * Reordering or inserting constants changes the ids sent over the network.
     */
    GO, LOOT, ENEMY;

    public static WorldPingType fromId(int id) {
        // For example, id -1 gives GO and id 7 gives ENEMY.
        WorldPingType[] v = values();
        // Out-of-range ids are clamped, so a ping type is always found.
        return v[Math.max(0, Math.min(id, v.length - 1))];
    }
}
