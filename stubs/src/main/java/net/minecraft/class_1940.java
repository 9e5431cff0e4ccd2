package net.minecraft;

/** Stand-in for Minecraft's LevelInfo: whether the world allows cheats (off, as a new world). */
public class class_1940 {
    private boolean allowCommands;

    public boolean method_8582() { return allowCommands; }

    public void setAllowCommands(boolean allowCommands) { this.allowCommands = allowCommands; }
}
