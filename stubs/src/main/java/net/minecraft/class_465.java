package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's HandledScreen: a screen with a centred container panel and its slots. */
public abstract class class_465 extends class_437 {
    /** Panel left and top. */
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    /** The slot under the mouse, found when the screen is drawn. */
    protected class_1735 field_2787;
    protected final List<class_1735> slots = new ArrayList<>();

    protected class_465(Object handler, Object inventory, class_2561 title) {
        super(title);
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
        context.method_51433(field_22793, field_22785.getString(), field_2776 + 8, field_2800 + 6, 0xFF404040, false);
        field_2787 = null;
        for (class_1735 slot : slots) {
            int x = field_2776 + slot.field_7873, y = field_2800 + slot.field_7872;
            context.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
            if (slot.method_7681()) context.method_51427(slot.method_7677(), x, y);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) field_2787 = slot;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only widgets get the click and slots are never clicked, unlike Minecraft, where a click
        // on a slot moves its items.
        return super.method_25402(mouseX, mouseY, button);
    }
}
