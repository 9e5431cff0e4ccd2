/*
 * Client startup: onInitializeClient activates the theme if it is registered and loads the HUD
 * layout and user preferences. It then registers four key bindings, receivers for nine server
 * payload types, a disconnect handler, a per-tick handler and HUD and world render hooks. Each
 * receiver and the disconnect handler schedule their work through execute on the client, so the
 * client-state classes are changed on that client's main thread. The key-binding fields stay null
 * until onInitializeClient runs, and the getters return them as they are.
 */
package net.ralledor.novateams.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.novateams.network.DuelEventS2CPayload;
import net.ralledor.novateams.network.EntityMarkS2CPayload;
import net.ralledor.novateams.network.PartyBusyPlayersS2CPayload;
import net.ralledor.novateams.network.PartyInvitesS2CPayload;
import net.ralledor.novateams.network.PartyMemberUpdateS2CPayload;
import net.ralledor.novateams.network.PartyPositionS2CPayload;
import net.ralledor.novateams.network.PartySyncS2CPayload;
import net.ralledor.novateams.network.ServerSettingsS2CPayload;
import net.ralledor.novateams.network.WorldPingS2CPayload;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side entry point for NovaTeams. Registers HUD overlays, world renderers, keybindings,
 * and client network receivers for all S2C payloads.
 */
@Environment(EnvType.CLIENT)
public class NovaTeamsClient implements ClientModInitializer {

    private static class_304 toggleHudKey;
    private static class_304 editHudKey;
    private static class_304 partyScreenKey;
    private static class_304 pingKey;
    /**
     * Local HUD toggle, true at class load; isHudVisible does not return it directly but asks
     * ClientSettingsHelper.
     */
    private static boolean hudVisibleLocal = true;

    public static class_304 getToggleHudKey() { return toggleHudKey; }
    public static class_304 getEditHudKey() { return editHudKey; }
    public static class_304 getPartyScreenKey() { return partyScreenKey; }
    public static class_304 getPingKey() { return pingKey; }

    public static boolean isHudVisible() {
        // Delegate to the centralized helper
        return ClientSettingsHelper.isHudEffectivelyVisible();
    }

    public static boolean isHudVisibleLocal() {
        return hudVisibleLocal;
    }

    public static void setHudVisibleLocal(boolean visible) {
        hudVisibleLocal = visible;
    }

    @Override
    public void onInitializeClient() {
        // Set the novateams theme as the active style
        if (ThemeManager.has("novateams")) {
            ThemeManager.setActive("novateams");
        }

        // Load HUD layout config
        HudConfig.load();

        // Load client-side user preferences (not HUD layout)
        NovaTeamsClientConfig.load();

        // Keybindings
        toggleHudKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.novateams.toggle_hud",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "category.novateams"));

        editHudKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.novateams.edit_hud",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "category.novateams"));

        partyScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.novateams.party_screen",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                "category.novateams"));

        pingKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.novateams.ping",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                "category.novateams"));

        // Client payload receivers
        ClientPlayNetworking.registerGlobalReceiver(PartySyncS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PartyClientState.applySync(payload)));

        // Fields are unpacked one by one, so their order must match the parameter order of
        // applyMemberUpdate.
        ClientPlayNetworking.registerGlobalReceiver(PartyMemberUpdateS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PartyClientState.applyMemberUpdate(
                        payload.memberUuid(),
                        payload.health(),
                        payload.maxHealth(),
                        payload.absorptionAmount(),
                        payload.experienceLevel(),
                        payload.dead(),
                        payload.effects())));

        ClientPlayNetworking.registerGlobalReceiver(PartyPositionS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PartyClientState.applyPositions(payload)));

        ClientPlayNetworking.registerGlobalReceiver(DuelEventS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> DuelClientState.applyEvent(payload)));

        ClientPlayNetworking.registerGlobalReceiver(PartyInvitesS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PartyClientState.applyInvites(payload)));

        ClientPlayNetworking.registerGlobalReceiver(PartyBusyPlayersS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PartyClientState.applyBusyPlayers(payload)));

        ClientPlayNetworking.registerGlobalReceiver(ServerSettingsS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ServerSettingsClientState.apply(payload)));

        ClientPlayNetworking.registerGlobalReceiver(EntityMarkS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> EntityMarkClientState.apply(payload)));

        ClientPlayNetworking.registerGlobalReceiver(WorldPingS2CPayload.TYPE,
                (payload, context) -> context.client().execute(() -> WorldPingClientState.apply(payload)));

        // Clears all five client-state stores and invalidates the projection helper, so a later
        // connection starts without data from this one.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            PartyClientState.clear();
            DuelClientState.clear();
            ServerSettingsClientState.clear();
            EntityMarkClientState.clear();
            WorldPingClientState.clear();
            WorldProjectionHelper.invalidate();
        }));

        // Mark and ping state advance once per tick, before any key presses are handled.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            EntityMarkClientState.tick();
            WorldPingClientState.tick();

            // The body runs once for each true result of method_1436, so several presses in one
            // tick each produce an action.
            while (pingKey.method_1436()) {
                PingInputHandler.handlePingKey(client);
            }

            while (toggleHudKey.method_1436()) {
                // Presses made while canToggleHud is false are used up without effect; two
                // accepted presses in one tick cancel out.
                if (ClientSettingsHelper.canToggleHud()) {
                    hudVisibleLocal = !hudVisibleLocal;
                }
            }

            while (editHudKey.method_1436()) {
                // Opens only when client.field_1755 is null; otherwise the press is used up and
                // dropped.
                if (client.field_1755 == null) {
                    client.method_1507(new HudEditScreen());
                }
            }

            while (partyScreenKey.method_1436()) {
                if (client.field_1755 == null) {
                    // Same guard as the HUD editor key, applied to the party screen.
                    client.method_1507(new PartyScreen());
                }
            }
        });

        // Fabric events invoke callbacks in registration order, so the ping overlay is drawn after
        // the duel HUD and the party HUD.
        HudRenderCallback.EVENT.register(PartyHudRenderer::render);
        HudRenderCallback.EVENT.register(DuelHudRenderer::render);
        HudRenderCallback.EVENT.register(WorldPingRenderer::render);
        WorldRenderEvents.LAST.register(context -> {
            // Captured on every LAST pass before the two renderers in this callback run, and
            // invalidated again on disconnect.
            WorldProjectionHelper.captureFromContext(context);
            PartyWorldRenderer.render(context);
            WorldPingGroundRenderer.render(context);
        });
        // Marks and the duel arena are drawn at the AFTER_ENTITIES stage, ahead of the LAST
        // callback above.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            EntityMarkWorldRenderer.render(ctx);
            DuelArenaRenderer.render(ctx);
        });
    }
}
