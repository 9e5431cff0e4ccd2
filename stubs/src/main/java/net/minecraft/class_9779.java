package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter: each frame is drawn at the end of a tick. */
public class class_9779 {
    public float method_60638() { return 1.0f; }

    /**
     * Always 1 here; Minecraft gives the frame's partial tick.
     */
    public float method_60637(boolean ignoreFreeze) { return 1.0f; }
}
