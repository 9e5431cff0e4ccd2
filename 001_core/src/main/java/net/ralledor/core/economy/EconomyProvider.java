package net.ralledor.core.economy;

import java.util.UUID;

/**
 * Единый контракт экономики для модов Nova.
 * Все операции принимают UUID игрока.
 *
 * <p>Регистрация: вызвать {@link EconomyService#setProvider} с реализацией
 * этого интерфейса в своём ModInitializer.</p>
 */
public interface EconomyProvider {

    /**
     * Every operation keys on the player's UUID; amounts are in the same units as the synced
     * balance.
     */
    long getBalance(UUID player);

    void addBalance(UUID player, long amount);

    /**
     * Returns whether the amount was taken, so callers can make a payment conditional on it.
     */
    boolean takeBalance(UUID player, long amount);

    void setBalance(UUID player, long amount);
}
