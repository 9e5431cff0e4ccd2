/*
 * Server-to-client message carrying one long balance; NovaCore registers ID with CODEC, and
 * NovaCoreClient's receiver unpacks it.
 */
package net.ralledor.core.economy;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C пакет: синхронизация баланса сервер → клиент.
 *
 * @param balance актуальный баланс игрока (в монетах)
 */
public record BalanceSyncPayload(long balance) implements class_8710 {

    public static final class_8710.class_9154<BalanceSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("novacore", "balance_sync"));

    /**
     * CODEC writes and reads only the balance field and rebuilds the record through its
     * constructor.
     */
    public static final class_9139<class_9129, BalanceSyncPayload> CODEC =
            class_9139.method_56434(class_9135.field_48551, BalanceSyncPayload::balance, BalanceSyncPayload::new);

    /**
     * Returning ID ties each instance to the codec and receiver registered under it.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
