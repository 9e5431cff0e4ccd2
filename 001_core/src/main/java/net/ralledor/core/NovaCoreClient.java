/*
 * Carries the client half of balance sync: each BalanceSyncPayload from the server copies its
 * balance into EconomyService and BalanceData, and BalanceHudRenderer is hooked to draw it every
 * HUD frame.
 */
package net.ralledor.core;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.ralledor.core.economy.BalanceSyncPayload;
import net.ralledor.core.economy.EconomyService;
import net.ralledor.core.render.BalanceData;
import net.ralledor.core.render.BalanceHudRenderer;

/**
 * Клиентская часть Nova Core — регистрация HUD и обработчиков синхронизации экономики.
 */
public class NovaCoreClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Клиентский приём синхронизации баланса с сервера
        ClientPlayNetworking.registerGlobalReceiver(BalanceSyncPayload.ID, (payload, context) -> {
            // The update is queued on the client executor so both stores change on the client
            // thread, where the HUD and the inventory widget read them.
            context.client().execute(() -> {
                long balance = payload.balance();
                EconomyService.syncClientBalance(balance);
                BalanceData.set(balance);
            });
        });

        // HUD рендеринг
        HudRenderCallback.EVENT.register(BalanceHudRenderer::render);

        NovaCore.LOGGER.info("[Nova Core] Client initialized — Economy sync + HUD registered");
    }
}
