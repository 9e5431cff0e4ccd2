package net.ralledor.example;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.ralledor.core.economy.BalanceSyncPayload;
import net.ralledor.core.economy.EconomyProvider;
import net.ralledor.core.economy.EconomyService;

/**
 * Example of a mod that uses Nova Core as a library: it keeps balances in memory, registers them as
 * the economy provider and sends each joining player's balance to that player.
 */
public class ExampleEconomyMod implements ModInitializer, EconomyProvider {
    /** Every new account starts with this many coins. */
    private static final long START_BALANCE = 12_345L;

    private final Map<UUID, Long> balances = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {
        EconomyService.setProvider(this);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UUID player = handler.method_32311().method_5667();
            sender.sendPacket(new BalanceSyncPayload(EconomyService.getBalance(player)));
        });
    }

    @Override
    public long getBalance(UUID player) {
        // An unknown player reads as START_BALANCE, but nothing is stored until a balance is added
        // or set.
        return balances.getOrDefault(player, START_BALANCE);
    }

    @Override
    public void addBalance(UUID player, long amount) {
        // A new account starts at START_BALANCE plus the amount (adding 100 gives 12,445); an
        // existing one just adds the amount.
        balances.merge(player, START_BALANCE + amount, (old, ignored) -> old + amount);
    }

    @Override
    public boolean takeBalance(UUID player, long amount) {
        // Refuses without change when the balance is below the amount; a balance equal to it goes
        // to 0.
        if (getBalance(player) < amount) return false;
        addBalance(player, -amount);
        return true;
    }

    @Override
    public void setBalance(UUID player, long amount) {
        balances.put(player, amount);
    }
}
