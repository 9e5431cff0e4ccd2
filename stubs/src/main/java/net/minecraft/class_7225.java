package net.minecraft;

/** Stand-in for Minecraft's RegistryWrapper. */
public interface class_7225 {
    /** The registries that saved data is read and written with. */
    interface class_7874 {}
}
