package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

/** Stand-in for Fabric API's KeyBindingHelper: keeps the registered key bindings. */
public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    /**
     * A duplicate id is simply added again here; Fabric API throws for it.
     */
    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** The registered binding with that id, or null. */
    public static class_304 byId(String id) {
        return BINDINGS.stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
    }
}
