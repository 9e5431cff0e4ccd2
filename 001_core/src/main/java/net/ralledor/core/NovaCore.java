package net.ralledor.core;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.ralledor.core.economy.BalanceSyncPayload;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.core.style.themes.GuildTheme;
import net.ralledor.core.style.themes.MusicTheme;
import net.ralledor.core.style.themes.ShopTheme;
import net.ralledor.core.style.themes.TeamsTheme;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nova Core — общее ядро для модулей Nova.
 *
 * <p>Предоставляет:</p>
 * <ul>
 *     <li>{@link net.ralledor.core.economy.EconomyService} — единый провайдер экономики (SPI)</li>
 *     <li>{@link ThemeManager} — унифицированная система тем</li>
 *     <li>{@link net.ralledor.core.render.NovaGuiUtils} — GUI-утилиты (иконки)</li>
 *     <li>{@link net.ralledor.core.util.NovaStringUtils} — утилиты форматирования</li>
 * </ul>
 *
 * @see net.ralledor.core.economy.EconomyService
 * @see net.ralledor.core.style.ThemeManager
 */
public class NovaCore implements ModInitializer {
    /**
     * The mod id; this mod's resource and payload ids use the same "novacore" namespace.
     */
    public static final String MOD_ID = "novacore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Регистрация S2C payload для синхронизации баланса
        PayloadTypeRegistry.playS2C().register(BalanceSyncPayload.ID, BalanceSyncPayload.CODEC);

        // Регистрация тем
        ThemeManager.register(ShopTheme.INSTANCE);
        // ThemeManager makes the first registered theme active, so the shop theme is the default.
        ThemeManager.register(TeamsTheme.INSTANCE);
        ThemeManager.register(MusicTheme.INSTANCE);
        ThemeManager.register(GuildTheme.INSTANCE);

        // The count comes from ThemeManager after registration, so it reflects all four themes
        // only if register does not drop duplicates.
        LOGGER.info("[Nova Core] Initialized with {} themes, economy API ready", ThemeManager.all().size());
    }
}
