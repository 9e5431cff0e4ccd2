package net.minecraft;

/** Stand-in for Minecraft's KeyBinding: a named key whose presses are counted until read. */
public class class_304 {
    private final String id;
    private final int code;
    private final String category;
    private int presses;

    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.id = id;
        this.code = code;
        this.category = category;
    }

    public String id() { return id; }

    /** The key is pressed once. */
    public void press() { presses++; }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** The bound key's name, as shown to players. */
    public class_2561 method_16007() {
        // The game looks up the key's translated name instead of using the code as a character.
        return class_2561.method_43470(String.valueOf((char) code));
    }
}
