package net.minecraft;

/** Stand-in for Minecraft's PositionFlag: which teleport coordinates are relative. */
public enum class_2709 {
    /**
     * The game also has flags for yaw and pitch; this stub has none.
     */
    X, Y, Z
}
