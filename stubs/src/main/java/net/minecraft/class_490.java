package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen: the player's inventory panel. */
public class class_490 extends class_465 {
    public class_490(class_1657 player) {
        // Has no slots here, unlike Minecraft's inventory screen.
        super(null, null, class_2561.method_43470("Inventory"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
