package net.fabricmc.loader.api;

import java.nio.file.Path;

import standin.Mods;

/** Stand-in for Fabric Loader: the game directory (property host.gameDir, "game" by default) and the loaded mods. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return Path.of(System.getProperty("host.gameDir", "game")); }

    public Path getConfigDir() { return getGameDir().resolve("config"); }

    public boolean isModLoaded(String id) { return Mods.isLoaded(id); }
}
