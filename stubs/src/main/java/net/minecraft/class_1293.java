package net.minecraft;

/** Stand-in for Minecraft's StatusEffectInstance: an effect with its duration and amplifier. */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    /**
     * ambient, visible and showIcon are dropped here; the game's effect instance keeps them.
     */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_48559() { return duration == -1; }

    /** Counts a tick down; false once the effect has run out. */
    public boolean tick() {
        if (!method_48559() && duration > 0) duration--;
        return method_48559() || duration > 0;
    }
}
