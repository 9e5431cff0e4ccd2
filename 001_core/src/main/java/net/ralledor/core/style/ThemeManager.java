package net.ralledor.core.style;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Central registry for Nova themes.
 *
 * <p>Themes are registered under their {@link NovaStyle#getId()}, and once
 * any theme is registered one of them is kept "active", as returned by
 * {@link #active()}.
 *
 * <p>Register your theme once during client initialisation:
 * <pre>{@code // In your ClientModInitializer:
 * ThemeManager.register(MY_STYLE);
 * ThemeManager.setActive("mymod");
 * }</pre>
 */
public final class ThemeManager {
    private ThemeManager() {}

    /**
     * LinkedHashMap keeps registration order, so all() lists themes in the order they were
     * registered.
     */
    private static final Map<String, NovaStyle> THEMES = new LinkedHashMap<>();
    /**
     * Stays null until the first register call. After that it is never null again, since setActive
     * only assigns a theme found by get.
     */
    private static NovaStyle activeTheme;

    // ── Registration ──────────────────────────────────────────────────────────

    /**
     * Register a theme. The first theme registered becomes active by default.
     *
     * @param theme the theme to register
     */
    public static void register(NovaStyle theme) {
        // Registering an id that already exists replaces the map entry. If the replaced theme was
        // active, activeTheme still refers to the earlier object until setActive is called again.
        THEMES.put(theme.getId(), theme);
        if (activeTheme == null) {
            activeTheme = theme;
        }
    }

    // ── Lookup ────────────────────────────────────────────────────────────────

    /**
     * Returns the theme registered under {@code modId}.
     *
     * @throws IllegalArgumentException if no theme with that id has been registered
     */
    public static NovaStyle get(String modId) {
        // A null modId simply misses the lookup, so it takes the same exception path as an unknown
        // id.
        NovaStyle t = THEMES.get(modId);
        if (t == null) {
            throw new IllegalArgumentException("No theme registered for mod: " + modId);
        }
        return t;
    }

    /**
     * Returns the theme registered under {@code modId}, or {@code fallback}
     * if none is found.
     */
    public static NovaStyle getOrDefault(String modId, NovaStyle fallback) {
        // The fallback is returned as given and is not registered, so has() stays false for that
        // id.
        return THEMES.getOrDefault(modId, fallback);
    }

    // ── Active theme ──────────────────────────────────────────────────────────

    /**
     * Returns the currently active theme.
     *
     * @throws IllegalStateException if no themes are registered yet
     */
    public static NovaStyle active() {
        if (activeTheme == null) {
            throw new IllegalStateException("No themes registered yet");
        }
        return activeTheme;
    }

    /**
     * Switches the active theme by id.
     *
     * @throws IllegalArgumentException if no theme with that id is registered
     */
    public static void setActive(String modId) {
        // Uses get rather than a raw map read so an unknown id throws and leaves the current
        // active theme unchanged.
        activeTheme = get(modId);
    }

    // ── Query ─────────────────────────────────────────────────────────────────

    /** Returns an unmodifiable view of all registered themes. */
    public static Collection<NovaStyle> all() {
        // This is a live read-only view, so themes registered later show up in it.
        return Collections.unmodifiableCollection(THEMES.values());
    }

    /** Returns {@code true} if a theme with {@code modId} has been registered. */
    public static boolean has(String modId) {
        return THEMES.containsKey(modId);
    }
}
