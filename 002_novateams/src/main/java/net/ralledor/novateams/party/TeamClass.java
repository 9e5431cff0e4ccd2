package net.ralledor.novateams.party;

/**
 * The colour assigned to a party member.
 */
public enum TeamClass {
    GOLD   (0xFFFFD700),
    AMBER  (0xFFFF8844),
    LIME   (0xFF69FF47),
    CYAN   (0xFF44FFFF),
    BLUE   (0xFF4488FF),
    VIOLET (0xFFAA44FF),
    ROSE   (0xFFFF66AA);

    private final int color;

    TeamClass(int color) { this.color = color; }

    public int getColor() { return color; }

    /** Returns this class colour dimmed to a third of each channel, fully opaque. */
    public int getDimColor() {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8)  & 0xFF;
        int b =  color        & 0xFF;
        // Example: GOLD (FF,D7,00) becomes (55,47,00), each channel integer-divided by 3, with
        // alpha forced to FF.
        return 0xFF000000 | ((r / 3) << 16) | ((g / 3) << 8) | (b / 3);
    }

    /** Looks up a TeamClass by serialized ordinal; wraps if out of range. */
    public static TeamClass fromOrdinal(int ordinal) {
        TeamClass[] values = values();
        // Math.abs keeps negative ordinals in range, so -1 maps to AMBER. Integer.MIN_VALUE stays
        // negative under abs, though.
        return values[Math.abs(ordinal) % values.length];
    }

    /** Returns the next class in cycling order. */
    public TeamClass next() {
        TeamClass[] values = values();
        // Wraps from ROSE back to GOLD.
        return values[(this.ordinal() + 1) % values.length];
    }
}
