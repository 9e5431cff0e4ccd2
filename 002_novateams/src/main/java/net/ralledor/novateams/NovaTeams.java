/*
 * Server-side entry point: it migrates and loads config, registers network payload types and their
 * receivers, commands, lifecycle hooks and tick work, and holds the handlers for party, XP and
 * item-share requests. Each receiver captures the sending player and defers its handler to the
 * server thread through execute, so the handlers read and change party and duel state on that
 * thread. Server start loads saved parties, server stop clears the four singleton managers, and
 * each tick drives duels, invite resyncs and position broadcasts. Join and disconnect hooks keep
 * every client's party view current.
 */
package net.ralledor.novateams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.ralledor.novateams.command.DuelCommand;
import net.ralledor.novateams.command.NovaTeamsCommand;
import net.ralledor.novateams.command.PartyCommand;
import net.ralledor.novateams.compat.placeholder.NovaTeamsPlaceholders;
import net.ralledor.novateams.compat.voicechat.VoiceChatBridge;
import net.ralledor.novateams.network.DuelEventS2CPayload;
import net.ralledor.novateams.network.EntityMarkC2SPayload;
import net.ralledor.novateams.network.EntityMarkS2CPayload;
import net.ralledor.novateams.network.ItemShareC2SPayload;
import net.ralledor.novateams.network.PartyActionC2SPayload;
import net.ralledor.novateams.network.PartyBusyPlayersS2CPayload;
import net.ralledor.novateams.network.PartyInvitesS2CPayload;
import net.ralledor.novateams.network.PartyMemberUpdateS2CPayload;
import net.ralledor.novateams.network.PartyPositionS2CPayload;
import net.ralledor.novateams.network.PartySyncHelper;
import net.ralledor.novateams.network.PartySyncS2CPayload;
import net.ralledor.novateams.network.ServerSettingsS2CPayload;
import net.ralledor.novateams.network.ServerSettingsSyncHelper;
import net.ralledor.novateams.network.WorldPingC2SPayload;
import net.ralledor.novateams.network.WorldPingS2CPayload;
import net.ralledor.novateams.network.XpConfigC2SPayload;
import net.ralledor.novateams.party.DuelManager;
import net.ralledor.novateams.party.EntityMarkManager;
import net.ralledor.novateams.party.Party;
import net.ralledor.novateams.party.PartyActions;
import net.ralledor.novateams.party.PartyManager;
import net.ralledor.novateams.party.PartySavedData;
import net.ralledor.novateams.party.WorldPingManager;
import net.ralledor.novateams.permission.NovaTeamsPermissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NovaTeams implements ModInitializer {
    public static final String MOD_ID = "novateams";
    /**
     * Shared logger; ConfigMigration also writes through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("NovaTeams initializing...");

        // Migrate the legacy combined config (if any) and load the server config.
        ConfigMigration.migrateLegacyIfPresent();
        // Loading must follow the migration so that a server file it has just written is the one
        // read.
        NovaTeamsServerConfig.load();

        // Compat: register placeholders.
        NovaTeamsPlaceholders.register();

        // Register payload types (S2C)
        PayloadTypeRegistry.playS2C().register(
                PartySyncS2CPayload.TYPE, PartySyncS2CPayload.STREAM_CODEC);
        // Types are registered per direction: anything sent to clients must be in the S2C list and
        // anything received must be in the C2S list below, each with the codec used to encode it.
        PayloadTypeRegistry.playS2C().register(
                PartyMemberUpdateS2CPayload.TYPE, PartyMemberUpdateS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                PartyPositionS2CPayload.TYPE, PartyPositionS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                DuelEventS2CPayload.TYPE, DuelEventS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                PartyInvitesS2CPayload.TYPE, PartyInvitesS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                PartyBusyPlayersS2CPayload.TYPE, PartyBusyPlayersS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                ServerSettingsS2CPayload.TYPE, ServerSettingsS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                EntityMarkS2CPayload.TYPE, EntityMarkS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                WorldPingS2CPayload.TYPE, WorldPingS2CPayload.STREAM_CODEC);

        // Register payload types (C2S)
        PayloadTypeRegistry.playC2S().register(
                PartyActionC2SPayload.TYPE, PartyActionC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                XpConfigC2SPayload.TYPE, XpConfigC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                EntityMarkC2SPayload.TYPE, EntityMarkC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                WorldPingC2SPayload.TYPE, WorldPingC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                ItemShareC2SPayload.TYPE, ItemShareC2SPayload.STREAM_CODEC);

        // Register C2S receivers
        ServerPlayNetworking.registerGlobalReceiver(PartyActionC2SPayload.TYPE, (payload, context) -> {
            // The player is read from the context here, and the work is queued with execute so the
            // handler runs later on the server thread, not the networking thread.
            class_3222 player = context.player();
            context.server().execute(() -> handlePartyAction(player, payload));
        });

        ServerPlayNetworking.registerGlobalReceiver(XpConfigC2SPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> handleXpConfig(player, payload));
        });

        ServerPlayNetworking.registerGlobalReceiver(EntityMarkC2SPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() ->
                    EntityMarkManager.getInstance().handleMarkRequest(player, payload));
        });

        ServerPlayNetworking.registerGlobalReceiver(ItemShareC2SPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> handleItemShare(player, payload));
        });

        ServerPlayNetworking.registerGlobalReceiver(WorldPingC2SPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() ->
                    WorldPingManager.getInstance().handlePingRequest(player, payload));
        });

        // Register the entity-mark and world-ping managers' event listeners.
        EntityMarkManager.registerEvents();
        WorldPingManager.registerEvents();

        // Register commands
        PartyCommand.register();
        DuelCommand.register();
        NovaTeamsCommand.register();

        // Load parties on server start
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            PartySavedData.get(server); // triggers load
        });

        // Clearing the four singletons on stop keeps a later server start in the same process from
        // inheriting parties, duels, marks or pings.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            PartyManager.getInstance().clear();
            DuelManager.getInstance().clear();
            EntityMarkManager.getInstance().clear();
            WorldPingManager.getInstance().clear();
        });

        // Duel ticking, invite sync once per second, and party position broadcasts.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            DuelManager.getInstance().tick(server);
            // method_3780 serves as a tick counter here: at tick 40 every invited player is
            // resynced, at tick 41 nobody is.
            if (server.method_3780() % 20 == 0) {
                for (UUID uuid : PartyManager.getInstance().getInvitedPlayers()) {
                    PartySyncHelper.syncInvites(server, uuid);
                }
            }

            // This return ends only the position part; duel ticking and invite syncing above have
            // already run this tick.
            if (!NovaTeamsServerConfig.get().shouldBroadcastPositions()) return;

            int interval = NovaTeamsServerConfig.get().positionBroadcastTicks;
            // Broadcasts only on multiples of the configured interval: with 10, ticks 0, 10 and 20
            // send positions and tick 15 does not.
            if (server.method_3780() % interval != 0) return;

            PartyManager manager = PartyManager.getInstance();
            // Iterates over a copy so the loop does not depend on the manager's collection staying
            // unchanged while it runs.
            for (Party party : new ArrayList<>(manager.getAllParties())) {
                // A party of one has no teammate to receive positions, so it is skipped.
                if (party.size() <= 1) continue;

                List<PartyPositionS2CPayload.MemberPosition> positions = new ArrayList<>();
                List<class_3222> onlineMembers = manager.getOnlineMembers(server, party);

                for (class_3222 sp : onlineMembers) {
                    // Each entry takes its id and coordinates from an online member; the height is
                    // raised by 0.9, so a player standing at y 64.0 is sent as 64.9.
                    positions.add(new PartyPositionS2CPayload.MemberPosition(
                            sp.method_5667(),
                            sp.method_23317(), sp.method_23318() + 0.9, sp.method_23321(),
                            sp.method_37908().method_27983().method_29177()
                    ));
                }

                // One payload is built per party and sent to every online member, each of whom
                // receives the full list, their own entry included.
                PartyPositionS2CPayload payload = new PartyPositionS2CPayload(positions);
                for (class_3222 sp : onlineMembers) {
                    ServerPlayNetworking.send(sp, payload);
                }
            }
        });

        // Player join: cache the name and sync party, invites, busy players and server settings.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();

            // The join work is queued on the server thread, like the packet receivers.
            server.execute(() -> {
                PartyManager manager = PartyManager.getInstance();
                manager.cachePlayerName(player.method_5667(), player.method_7334().getName());

                // A player in a party triggers a full sync to all members plus the voice chat
                // notice; a player with no party gets only the no-party sync.
                manager.getParty(player.method_5667()).ifPresentOrElse(
                        party -> {
                            PartySyncHelper.syncPartyToMembers(server, party);
                            // Notify the voice chat integration about the joining member
                            VoiceChatBridge.onPlayerJoin(player);
                        },
                        () -> PartySyncHelper.syncNoParty(player)
                );
                PartySyncHelper.syncInvites(player);
                // Busy players are synced using the server rather than the joiner, while invites
                // and settings go to the joiner alone.
                PartySyncHelper.syncBusyPlayers(server);
                ServerSettingsSyncHelper.syncTo(player);
            });
        });

        // Player leave: cancel the player's duel invites and duel, then handle the party disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            server.execute(() -> {
                DuelManager duelManager = DuelManager.getInstance();
                // Duel invites and any running duel are cancelled before the party disconnect is
                // handled.
                duelManager.cancelInvitesFromChallenger(server, player.method_5667());
                duelManager.cancelDuel(server, player.method_5667());
                PartyActions.handleDisconnect(player);
            });
        });
    }

    /**
     * Dispatches a client party request; a null action is ignored. The config is fetched per
     * request, so the feature gates below reflect the config current at that moment.
     */
    private void handlePartyAction(class_3222 player, PartyActionC2SPayload payload) {
        if (payload.action() == null) return;
        NovaTeamsServerConfig cfg = NovaTeamsServerConfig.get();
        PartyManager manager = PartyManager.getInstance();

        switch (payload.action()) {
            case CREATE -> {
                if (!cfg.features.partyCreate) {
                    player.method_43496(class_2561.method_43471("novateams.feature.disabled.party_create"));
                    return;
                }
                PartyActions.create(player);
            }
            case DISBAND -> PartyActions.disband(player);
            case LEAVE -> PartyActions.leave(player);
            case KICK -> PartyActions.kick(player, payload.targetUuid());
            case PROMOTE -> PartyActions.promote(player, payload.targetUuid());
            case INVITE -> {
                // The target must be online: it is looked up in the server's player list by the
                // payload's id, and a miss sends a not-found message.
                class_3222 target = player.field_13995
                        .method_3760().method_14602(payload.targetUuid());
                if (target == null) {
                    player.method_43496(class_2561.method_43471("novateams.party.player_not_found"));
                    return;
                }
                PartyActions.invite(player, target);
            }
            case ACCEPT_INVITE -> PartyActions.accept(player, payload.targetUuid());
            case DECLINE_INVITE -> PartyActions.decline(player, payload.targetUuid());
            case TOGGLE_GLOBAL_PVP -> PartyActions.togglePvp(player);
            case CYCLE_COLOR -> {
                // Without a party the request is silently ignored; otherwise the colour change is
                // synced to all members and the saved data is marked dirty so it gets persisted.
                Party party = manager.getParty(player.method_5667()).orElse(null);
                if (party == null) return;
                party.cycleColor(player.method_5667());
                PartySyncHelper.syncPartyToMembers(player.field_13995, party);
                PartySavedData.markDirty(player.field_13995);
            }
            case TELEPORT -> {
                if (!cfg.features.teleport) {
                    player.method_43496(class_2561.method_43471("novateams.feature.disabled.teleport"));
                    return;
                }
                PartyActions.teleportToTeammate(player, payload.targetUuid());
            }
            case DUEL_REQUEST -> {
                if (!cfg.features.duels) {
                    player.method_43496(class_2561.method_43471("novateams.feature.disabled.duels"));
                    return;
                }
                // Permission gate for sending duel requests.
                if (!NovaTeamsPermissions.canDuel(player)) {
                    player.method_7353(class_2561.method_43471("novateams.permission.no_duel"), true);
                    return;
                }
                Party sourceParty = manager.getParty(player.method_5667()).orElse(null);
                // The target must be in the requester's own party, and requesting a duel with
                // oneself is dropped; both cases return with no message.
                if (sourceParty == null || !sourceParty.isMember(payload.targetUuid())) return;
                if (player.method_5667().equals(payload.targetUuid())) return;

                class_3222 target = player.field_13995
                        .method_3760().method_14602(payload.targetUuid());
                if (target == null) {
                    player.method_43496(class_2561.method_43471("novateams.party.player_not_found"));
                    return;
                }
                // The target must also be allowed to duel.
                if (!NovaTeamsPermissions.canDuel(target)) {
                    // The denial for a target without duel permission is shown to the requester,
                    // not to the target.
                    player.method_7353(class_2561.method_43471("novateams.permission.no_duel"), true);
                    return;
                }

                DuelManager duelManager = DuelManager.getInstance();
                // Only DIFFERENT_DIMENSION and TOO_FAR get a message; any other non-OK result
                // returns silently.
                DuelManager.RequestResult requestResult = duelManager.canRequestDuel(player, target);
                if (requestResult == DuelManager.RequestResult.DIFFERENT_DIMENSION) {
                    player.method_43496(class_2561.method_43471("novateams.duel.different_dimension"));
                    return;
                }
                if (requestResult == DuelManager.RequestResult.TOO_FAR) {
                    player.method_43496(class_2561.method_43471("novateams.duel.too_far"));
                    return;
                }
                if (requestResult != DuelManager.RequestResult.OK) return;

                // If requestDuel returns false, neither player is told anything.
                if (!duelManager.requestDuel(player.method_5667(), payload.targetUuid())) return;

                // The profile name goes into the click commands, so clicking runs "/duel accept
                // <name>" or "/duel decline <name>" as the target.
                String senderName = player.method_7334().getName();

                class_5250 msg = class_2561.method_43469(
                        "novateams.duel.invite_received", player.method_5476()
                );
                msg.method_10852(class_2561.method_43470(" "));

                // Each button carries a click event that runs its command and a hover text with a
                // hint; accept and decline differ only in key, colour and command.
                class_5250 acceptBtn = class_2561.method_43471("novateams.button.accept")
                        .method_27696(class_2583.field_24360.method_10977(class_124.field_1060).method_10982(true)
                                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/duel accept " + senderName))
                                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("novateams.duel.click_accept"))));
                msg.method_10852(acceptBtn);
                msg.method_10852(class_2561.method_43470(" "));

                class_5250 declineBtn = class_2561.method_43471("novateams.button.decline")
                        .method_27696(class_2583.field_24360.method_10977(class_124.field_1061).method_10982(true)
                                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/duel decline " + senderName))
                                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("novateams.duel.click_decline"))));
                msg.method_10852(declineBtn);

                // The target receives the invite with both buttons; the requester gets a separate
                // confirmation naming the target.
                target.method_43496(msg);
                player.method_43496(class_2561.method_43469("novateams.duel.sent", target.method_5476()));
            }
        }
    }

    /**
     * The feature gate is checked before the party lookup, so anyone can receive the disabled
     * message; only the party leader may toggle, and others are ignored silently.
     */
    private void handleXpConfig(class_3222 player, XpConfigC2SPayload payload) {
        if (payload.action() == null) return;

        if (!NovaTeamsServerConfig.get().features.xpSharing) {
            player.method_43496(class_2561.method_43471("novateams.feature.disabled.xp_sharing"));
            return;
        }

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(player.method_5667()).orElse(null);
        if (party == null || !party.isLeader(player.method_5667())) return;

        if (payload.action() == XpConfigC2SPayload.Action.TOGGLE_XP_SHARING) {
            // Flips the current state, so enabled becomes disabled, and picks the message key from
            // the new state.
            boolean newState = !party.isXpSharingEnabled();
            party.setXpSharingEnabled(newState);

            String key = newState ? "novateams.party.xp_sharing_enabled" : "novateams.party.xp_sharing_disabled";
            class_5250 msg = class_2561.method_43471(key);
            // The message goes to online members only; the change is then synced and marked dirty
            // so it is saved.
            for (class_3222 member : manager.getOnlineMembers(player.field_13995, party)) {
                member.method_7353(msg, true);
            }

            PartySyncHelper.syncPartyToMembers(player.field_13995, party);
            PartySavedData.markDirty(player.field_13995);
        }
    }

    private void handleItemShare(class_3222 player, ItemShareC2SPayload payload) {
        // The stack test returns before any party lookup, so such requests never reach the
        // not-in-party message.
        if (payload.stack().method_7960()) return;

        PartyManager manager = PartyManager.getInstance();
        Party party = manager.getParty(player.method_5667()).orElse(null);
        if (party == null) {
            player.method_7353(class_2561.method_43471("novateams.item_share.not_in_party"), true);
            return;
        }

        class_1799 stack = payload.stack();
        // The item name is wrapped in brackets and given a hover event built from the shared
        // stack.
        class_5250 itemName = class_2561.method_43473()
                .method_27693("[").method_10852(stack.method_7964()).method_27693("]")
                .method_27696(class_2583.field_24360.method_10977(class_124.field_1075)
                        .method_10949(new class_2568(class_2568.class_5247.field_24343, new class_2568.class_5249(stack))));

        class_5250 message = class_2561.method_43469("novateams.item_share.message", player.method_5476(), itemName);

        // The message reaches every online party member, the sender included.
        for (class_3222 member : manager.getOnlineMembers(player.field_13995, party)) {
            member.method_43496(message);
        }
    }
}
