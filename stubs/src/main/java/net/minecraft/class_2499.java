package net.minecraft;

import java.util.ArrayList;

/** Stand-in for Minecraft's NbtList: a list of tags. */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2487 method_10602(int index) {
        // Throws when out of range; the game gives an empty compound.
        return get(index) instanceof class_2487 compound ? compound : new class_2487();
    }
}
