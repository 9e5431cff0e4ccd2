package net.ralledor.novateams.party;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.ralledor.novateams.network.DuelEventS2CPayload;
import net.ralledor.novateams.network.PartySyncHelper;

/**
 * Manages party PvP duels between party members.
 * 
 */
public class DuelManager {
    /**
     * Lazily created and not synchronized; callers are expected to use it from the server thread
     * only.
     */
    private static DuelManager instance;
    
    /**
     * Compared against the squared horizontal (X/Z) distance, so height difference is ignored: 15
     * blocks apart on X and 1 on Z gives 226 > 225 and is rejected.
     */
    public static final double MAX_REQUEST_DISTANCE = 15.0;

    /**
     * Radius (in blocks) from the duel midpoint where the duel arena is enforced.
     * If a participant stays outside this radius, the duel ends with them as the loser.
     */
    public static final double ARENA_RADIUS = 10.0;

    /** Number of consecutive ticks a player can be outside the arena before ending the duel. */
    public static final int OUTSIDE_GRACE_TICKS = 5;
    
    /**
     * Keyed by target, so each target holds at most one invite; a newer request to the same target
     * replaces the older one whatever its challenger.
     */
    private final Map<UUID, DuelInvite> pendingInvites;
    /**
     * Each duel is stored twice, once under each participant, so both entries point to the same
     * ActiveDuel object and must be added and removed together.
     */
    private final Map<UUID, ActiveDuel> activeDuels;
    /**
     * Only ever incremented, so each duel gets a distinct team name for the life of this manager;
     * clear() does not reset it.
     */
    private int nextDuelId = 0;
    
    public DuelManager() {
        this.pendingInvites = new HashMap<>();
        this.activeDuels = new HashMap<>();
    }
    
    public static DuelManager getInstance() {
        if (instance == null) {
            instance = new DuelManager();
        }
        return instance;
    }

    /**
     * Clears all pending invites and active duels.
     */
    public void clear() {
        this.pendingInvites.clear();
        this.activeDuels.clear();
    }
    
    /**
     * Represents a pending duel invite.
     */
    public static class DuelInvite {
        public final UUID challenger;
        public final UUID target;
        public final long timestamp;
        
        public DuelInvite(UUID challenger, UUID target) {
            this.challenger = challenger;
            this.target = target;
            this.timestamp = System.currentTimeMillis();
        }
        
        /**
         * Checks if the invite has expired (30 seconds).
         */
        public boolean isExpired() {
            // Expiry is checked lazily by readers; nothing here removes expired invites from the
            // map on its own.
            return System.currentTimeMillis() - timestamp > 30000;
        }
    }
    
    /**
     * Represents an active duel between two players.
     * The center values are the midpoint captured when the duel was accepted.
     * The radius is immutable and bounds the arena.
     */
    public static class ActiveDuel {
        public final UUID player1;
        public final UUID player2;
        public final String teamName;
        public int countdownTicks;
        public final double centerX;
        public final double centerY;
        public final double centerZ;
        public final float radius;
        public final class_2960 dimension;
        public final boolean arenaLocked;
        /** Consecutive ticks player1 has been outside the arena. */
        public int player1OutsideTicks;
        /** Consecutive ticks player2 has been outside the arena. */
        public int player2OutsideTicks;
        
        public ActiveDuel(UUID player1, UUID player2, String teamName,
                          double centerX, double centerY, double centerZ, float radius,
                          class_2960 dimension) {
            this.player1 = player1;
            this.player2 = player2;
            this.teamName = teamName;
            // 60 ticks is a three-second countdown at 20 ticks per second; tick() sends 3, 2 and 1
            // at 60, 40 and 20.
            this.countdownTicks = 60;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.radius = radius;
            this.dimension = dimension;
            this.arenaLocked = true;
        }
        
        /**
         * Checks if the countdown has finished and the duel is active.
         */
        public boolean isActive() {
            return countdownTicks <= 0;
        }
        
        /**
         * Gets the opponent UUID for a given player in this duel.
         */
        public UUID getOpponent(UUID player) {
            // Any UUID that is not player1 yields player1, including one not in this duel, so
            // callers must pass a participant.
            return player.equals(player1) ? player2 : player1;
        }
    }
    
    /**
     * Result of a duel request validation.
     */
    public enum RequestResult {
        OK,
        SELF,
        BUSY,
        DIFFERENT_DIMENSION,
        TOO_FAR
    }

    /**
     * Can the challenger request a duel against the target?
     */
    public RequestResult canRequestDuel(class_3222 challenger, class_3222 target) {
        // Checks run in this order, so a self-request reports SELF even when the player is also
        // busy.
        if (challenger.method_5667().equals(target.method_5667())) return RequestResult.SELF;
        if (this.activeDuels.containsKey(challenger.method_5667()) || this.activeDuels.containsKey(target.method_5667())) return RequestResult.BUSY;
        if (!challenger.method_37908().method_27983().equals(target.method_37908().method_27983())) return RequestResult.DIFFERENT_DIMENSION;
        double dx = challenger.method_23317() - target.method_23317(), dz = challenger.method_23321() - target.method_23321();
        if (dx * dx + dz * dz > MAX_REQUEST_DISTANCE * MAX_REQUEST_DISTANCE) return RequestResult.TOO_FAR;
        return RequestResult.OK;
    }

    
    /**
     * Performs only the self and busy checks; distance and dimension are checked by canRequestDuel
     * and again when the invite is accepted.
     */
    public boolean requestDuel(UUID challenger, UUID target) {
        if (challenger.equals(target)) {
            return false;
        }
        
        if (this.activeDuels.containsKey(challenger) || this.activeDuels.containsKey(target)) {
            return false;
        }
        
        this.pendingInvites.put(target, new DuelInvite(challenger, target));
        return true;
    }
    
    /**
     * Checks if a target has a valid pending duel invitation from a specific challenger.
     * Returns false if the invite exists but is expired.
     */
    public boolean hasPendingInviteFrom(UUID target, UUID challenger) {
        DuelInvite invite = this.pendingInvites.get(target);
        return invite != null && invite.challenger.equals(challenger) && !invite.isExpired();
    }

    public ActiveDuel acceptDuel(MinecraftServer server, UUID target) {
        // The invite is removed before validation, so any failure below consumes it and a new
        // request is needed.
        DuelInvite invite = pendingInvites.remove(target);
        if (invite == null || invite.isExpired()) {
            class_3222 targetPlayer = server.method_3760().method_14602(target);
            if (targetPlayer != null) targetPlayer.method_43496(class_2561.method_43471("novateams.duel.invite_expired"));
            return null;
        }
        // Either player may have joined another duel since the invite was sent; this case fails
        // with no message to either player.
        if (this.activeDuels.containsKey(invite.challenger) || this.activeDuels.containsKey(invite.target)) return null;
        class_3222 challengerPlayer = server.method_3760().method_14602(invite.challenger);
        class_3222 targetOnline = server.method_3760().method_14602(invite.target);
        if (challengerPlayer == null || targetOnline == null) return null;
        // Re-validated at accept time because players may have moved apart or changed dimension
        // during the 30-second window.
        RequestResult check = canRequestDuel(challengerPlayer, targetOnline);
        if (check != RequestResult.OK) { notifyAcceptValidationFailed(challengerPlayer, targetOnline, check); return null; }
        // The arena centre is the midpoint at acceptance, e.g. X of 0 and 10 gives a centre X of
        // 5, so both players start 5 blocks from it, inside the 10-block radius.
        double centerX = (challengerPlayer.method_23317() + targetOnline.method_23317()) * 0.5;
        double centerZ = (challengerPlayer.method_23321() + targetOnline.method_23321()) * 0.5;
        double centerY = (challengerPlayer.method_23318() + targetOnline.method_23318()) * 0.5;
        // The dimension is taken from the challenger; canRequestDuel has just confirmed the target
        // is in the same one.
        class_2960 dimension = challengerPlayer.method_37908().method_27983().method_29177();
        String teamName = "nt_duel_" + (this.nextDuelId++);
        ActiveDuel duel = new ActiveDuel(invite.challenger, invite.target, teamName, centerX, centerY, centerZ, (float) ARENA_RADIUS, dimension);
        // Both entries must be present before sendArenaStart and the party sync so that other code
        // already sees the players as busy.
        this.activeDuels.put(invite.challenger, duel);
        this.activeDuels.put(invite.target, duel);
        sendArenaStart(server, duel);
        PartyManager pm = PartyManager.getInstance();
        // Both parties are synced; if both players share one party it is synced twice.
        pm.getParty(invite.challenger).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
        pm.getParty(invite.target).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
        return duel;
    }

    private void notifyAcceptValidationFailed(class_3222 challengerPlayer, class_3222 targetPlayer, RequestResult check) {
        String key = switch (check) {
            case DIFFERENT_DIMENSION -> "novateams.duel.different_dimension";
            case TOO_FAR -> "novateams.duel.too_far";
            // BUSY reaches this default and is reported as an expired invite; SELF cannot occur
            // here because the invite map is keyed by target.
            default -> "novateams.duel.invite_expired";
        };
        class_2561 msg = class_2561.method_43471(key);
        if (challengerPlayer != null) challengerPlayer.method_43496(msg);
        if (targetPlayer != null) targetPlayer.method_43496(msg);
    }
    
    /**
     * Declines a pending duel invitation.
     * Returns the declined invite, or null if none existed.
     */
    public DuelInvite declineDuel(UUID target) {
        // Does not check expiry, so an expired invite is still returned and removed.
        return this.pendingInvites.remove(target);
    }
    
    /**
     * Cancels all pending invites from a challenger and notifies affected targets.
     */
    public void cancelInvitesFromChallenger(MinecraftServer server, UUID challenger) {
        // Targets are collected first so the map is not modified while its entry set is being
        // iterated.
        List<UUID> targets = new ArrayList<>();
        for (var entry : this.pendingInvites.entrySet()) {
            if (entry.getValue().challenger.equals(challenger)) {
                targets.add(entry.getKey());
            }
        }
        
        for (UUID target : targets) {
            this.pendingInvites.remove(target);
            
            class_3222 targetPlayer = server.method_3760().method_14602(target);
            if (targetPlayer != null) {
                targetPlayer.method_43496(class_2561.method_43471("novateams.duel.invite_expired"));
            }
        }
    }
    
    
    /**
     * Checks if two players are currently in an active duel with each other.
     */
    public boolean isInActiveDuel(UUID player1, UUID player2) {
        ActiveDuel duel = this.activeDuels.get(player1);
        // Returns false during the countdown, even though the duel is already in the map.
        return duel != null && duel.isActive() && duel.getOpponent(player1).equals(player2);
    }
    
    /**
     * Gets the active duel for a player, or null if not in a duel.
     */
    public ActiveDuel getActiveDuel(UUID player) {
        return this.activeDuels.get(player);
    }
    
    /**
     * Ends a duel and notifies both players of the result.
     * @param server The server
     * @param loser The UUID of the player who lost (died or was defeated)
     * @param winner The UUID of the player who won
     */
    public void endDuel(MinecraftServer server, UUID loser, UUID winner) {
        endDuel(server, loser, winner, false);
    }

    public void endDuel(MinecraftServer server, UUID loser, UUID winner, boolean leftArena) {
        // Returns silently if the loser is not in a duel, so a repeated call, e.g. from a death
        // after an arena exit, has no effect.
        ActiveDuel duel = this.activeDuels.remove(loser);
        if (duel == null) {
            return;
        }

        // Removes the opponent's entry too; leaving it would keep that player marked as busy with
        // no partner.
        this.activeDuels.remove(duel.getOpponent(loser));

        cleanupDuelEffects(server, duel);

        class_3222 loserPlayer = server.method_3760().method_14602(loser);
        class_3222 winnerPlayer = server.method_3760().method_14602(winner);
        String winnerName = getPlayerName(server, winner);

        if (leftArena) {
            if (loserPlayer != null) {
                loserPlayer.method_7353(class_2561.method_43471("novateams.duel.left_arena"), true);
            }
            // The opponent message needs the loser's display name, so it is skipped when the loser
            // is offline.
            if (winnerPlayer != null && loserPlayer != null) {
                winnerPlayer.method_7353(class_2561.method_43469("novateams.duel.opponent_left_arena", loserPlayer.method_5476()), true);
            }
        }

        // Determine online players before notifications
        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        if (player1Online != null) {
            ServerPlayNetworking.send(player1Online, DuelEventS2CPayload.arenaClear());
            // Each player receives their own opponent's UUID together with the shared winner name.
            ServerPlayNetworking.send(player1Online, DuelEventS2CPayload.result(duel.getOpponent(duel.player1), winnerName));
        }
        if (player2Online != null) {
            ServerPlayNetworking.send(player2Online, DuelEventS2CPayload.arenaClear());
            ServerPlayNetworking.send(player2Online, DuelEventS2CPayload.result(duel.getOpponent(duel.player2), winnerName));
        }

        PartyManager pm = PartyManager.getInstance();
        pm.getParty(duel.player1).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
        pm.getParty(duel.player2).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
    }


    /**
     * Ends a duel with no winner: only the arena is cleared and no result is sent.
     */
    public void cancelDuel(MinecraftServer server, UUID player) {
        ActiveDuel duel = this.activeDuels.remove(player);
        if (duel == null) {
            return;
        }
        
        this.activeDuels.remove(duel.getOpponent(player));
        
        cleanupDuelEffects(server, duel);

        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        if (player1Online != null) {
            ServerPlayNetworking.send(player1Online, DuelEventS2CPayload.arenaClear());
        }
        if (player2Online != null) {
            ServerPlayNetworking.send(player2Online, DuelEventS2CPayload.arenaClear());
        }

        PartyManager pm = PartyManager.getInstance();
        pm.getParty(duel.player1).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
        pm.getParty(duel.player2).ifPresent(p -> PartySyncHelper.syncPartyToMembers(server, p));
    }
    
    /**
     * Hook for removing duel effects; currently there is nothing to clean up.
     */
    private void cleanupDuelEffects(MinecraftServer server, ActiveDuel duel) {
    }
    
    /** Called each server tick to handle the countdown and arena bounds. */
    public void tick(MinecraftServer server) {
        // Tracked by identity because each duel appears under two keys; without this, the
        // countdown would run twice per tick.
        Set<ActiveDuel> processed = Collections.newSetFromMap(new IdentityHashMap<>());
        // Iterates a copy because endDuel, reached through checkArenaBounds, removes entries
        // during the loop.
        for (ActiveDuel duel : new ArrayList<>(activeDuels.values())) {
            if (processed.contains(duel)) continue;
            processed.add(duel);

            if (duel.countdownTicks > 0) {
                if (duel.countdownTicks == 60) sendCountdown(server, duel, 3);
                else if (duel.countdownTicks == 40) sendCountdown(server, duel, 2);
                else if (duel.countdownTicks == 20) sendCountdown(server, duel, 1);

                // Arena bounds are enforced from the start of the countdown
                checkArenaBounds(server, duel, true);

                duel.countdownTicks--;
                // The containsKey check skips the fight message when the bounds check above has
                // already ended the duel.
                if (duel.countdownTicks <= 0 && activeDuels.containsKey(duel.player1)) {
                    sendFight(server, duel);
                    // Once combat starts, a player still outside the arena loses immediately
                    checkArenaBounds(server, duel, false);
                }
                continue;
            }

            // End the duel when a player stays outside the arena past the grace period.
            checkArenaBounds(server, duel, true);
        }
    }

    /** Checks both players against the arena bounds; ends the duel as leftArena once one stays outside too long. */
    private void checkArenaBounds(MinecraftServer server, ActiveDuel duel, boolean useGrace) {
        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        if (player1Online != null) {
            checkPlayerArena(server, duel, player1Online, true, useGrace);
        }
        // Re-checked because player1's check may already have ended the duel; this prevents a
        // second endDuel for player2.
        if (player2Online != null && this.activeDuels.containsKey(duel.player2)) {
            checkPlayerArena(server, duel, player2Online, false, useGrace);
        }
    }

    private void checkPlayerArena(MinecraftServer server, ActiveDuel duel, class_3222 player, boolean isPlayer1, boolean useGrace) {
        if (isOutsideArena(player, duel)) {
            if (isPlayer1) {
                duel.player1OutsideTicks++;
            } else {
                duel.player2OutsideTicks++;
            }
            // The counter is bumped before comparing, so with a grace of 5 the duel ends on the
            // sixth consecutive outside tick.
            int ticks = isPlayer1 ? duel.player1OutsideTicks : duel.player2OutsideTicks;
            int threshold = useGrace ? OUTSIDE_GRACE_TICKS : 0;
            if (ticks > threshold) {
                UUID loser = player.method_5667();
                UUID winner = duel.getOpponent(loser);
                endDuel(server, loser, winner, true); // the player who left the arena loses
            }
        } else {
            // Any tick back inside resets the streak, so only consecutive outside ticks count.
            if (isPlayer1) duel.player1OutsideTicks = 0; else duel.player2OutsideTicks = 0;
        }
    }

    /** Returns true if the player is in a different dimension or beyond the arena radius. */
    private static boolean isOutsideArena(class_3222 player, ActiveDuel duel) {
        // A different dimension always counts as outside, whatever the coordinates.
        if (!player.method_37908().method_27983().method_29177().equals(duel.dimension)) return true;
        double dx = player.method_23317() - duel.centerX, dz = player.method_23321() - duel.centerZ;
        // Uses horizontal distance only, so the arena is a vertical cylinder and centerY does not
        // affect enforcement.
        return dx * dx + dz * dz > duel.radius * duel.radius;
    }
    
    private void sendArenaStart(MinecraftServer server, ActiveDuel duel) {
        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        DuelEventS2CPayload payload = DuelEventS2CPayload.arenaStart(
                duel.centerX,
                duel.centerY,
                duel.centerZ,
                duel.radius,
                duel.dimension);
        
        if (player1Online != null) {
            ServerPlayNetworking.send(player1Online, payload);
        }
        if (player2Online != null) {
            ServerPlayNetworking.send(player2Online, payload);
        }
    }
    
    private void sendCountdown(MinecraftServer server, ActiveDuel duel, int value) {
        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        String name1 = getPlayerName(server, duel.player1);
        String name2 = getPlayerName(server, duel.player2);

        if (player1Online != null) {
            ServerPlayNetworking.send(player1Online,
                    DuelEventS2CPayload.countdown(duel.player2, name2, value));
        }
        if (player2Online != null) {
            ServerPlayNetworking.send(player2Online,
                    DuelEventS2CPayload.countdown(duel.player1, name1, value));
        }
    }
    
    private void sendFight(MinecraftServer server, ActiveDuel duel) {
        class_3222 player1Online = server.method_3760().method_14602(duel.player1);
        class_3222 player2Online = server.method_3760().method_14602(duel.player2);

        String name1 = getPlayerName(server, duel.player1);
        String name2 = getPlayerName(server, duel.player2);

        if (player1Online != null) {
            ServerPlayNetworking.send(player1Online,
                    DuelEventS2CPayload.fight(duel.player2, name2));
        }
        if (player2Online != null) {
            ServerPlayNetworking.send(player2Online,
                    DuelEventS2CPayload.fight(duel.player1, name1));
        }
    }
    
    /**
     * Falls back to the party manager's name cache for offline players.
     */
    private String getPlayerName(MinecraftServer server, UUID uuid) {
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player != null) {
            return player.method_7334().getName();
        }

        return PartyManager.getInstance().getCachedName(uuid);
    }
}
