package net.ralledor.core.economy;

import java.util.UUID;

/**
 * Единый фасад для всех операций с экономикой в Nova.
 *
 * <p>Используйте только этот класс в коде!
 * Не работайте с {@link EconomyProvider} напрямую за пределами его мода.</p>
 *
 * <h3>Использование:</h3>
 * <pre>{@code
 * // Регистрация провайдера (в onInitialize мода-провайдера):
 * EconomyService.setProvider(provider);
 *
 * // На сервере:
 * if (EconomyService.takeBalance(player.getUuid(), price)) {
 *     EconomyService.addBalance(seller.getUuid(), price);
 * }
 *
 * // На клиенте (в клиентских пакетах):
 * EconomyService.syncClientBalance(payload.balance());
 * long balance = EconomyService.getClientBalance();
 * }</pre>
 */
public final class EconomyService {

    /**
     * Only one provider exists; a later setProvider call replaces the earlier one without warning.
     */
    private static EconomyProvider provider;
    /**
     * Client-side copy, separate from the provider; stays 0 until the first sync arrives.
     */
    private static long clientBalance = 0L;
    private static boolean clientSynced = false;

    private EconomyService() {}

    /**
     * Регистрирует провайдер экономики. Вызывается один раз при инициализации мода.
     */
    public static void setProvider(EconomyProvider impl) {
        // Null is accepted and makes every server operation throw again until a provider is set.
        provider = impl;
    }

    // ── Серверные операции ──────────────────────────────────────────────

    /** Проверяет, зарегистрирован ли провайдер экономики */
    public static boolean hasProvider() { return provider != null; }

    /**
     * All four server operations throw IllegalStateException when no provider is registered; call
     * hasProvider first where that must be avoided.
     */
    public static long getBalance(UUID player) {
        ensureProvider();
        return provider.getBalance(player);
    }

    public static void addBalance(UUID player, long amount) {
        ensureProvider();
        provider.addBalance(player, amount);
    }

    public static boolean takeBalance(UUID player, long amount) {
        ensureProvider();
        return provider.takeBalance(player, amount);
    }

    public static void setBalance(UUID player, long amount) {
        ensureProvider();
        provider.setBalance(player, amount);
    }

    // ── Клиентская синхронизация ─────────────────────────────────────────

    /**
     * Устанавливает клиентский баланс (вызывается из клиентского обработчика пакета).
     * Не требует серверного провайдера — хранение на клиенте.
     */
    public static void syncClientBalance(long amount) {
        // Set together with the flag so getClientBalance is only meaningful once isClientSynced is
        // true.
        clientBalance = amount;
        clientSynced = true;
    }

    public static long getClientBalance() {
        return clientBalance;
    }

    public static boolean isClientSynced() {
        return clientSynced;
    }

    // ── Приватные ────────────────────────────────────────────────────────

    private static void ensureProvider() {
        // Fails loudly instead of returning a default, so a missing provider cannot silently read
        // as a zero balance.
        if (provider == null) {
            throw new IllegalStateException(
                "[Nova Core] No EconomyProvider registered! " +
                "A mod (e.g. nova-shop) must call EconomyService.setProvider().");
        }
    }
}
