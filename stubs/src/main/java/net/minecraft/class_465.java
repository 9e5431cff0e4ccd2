package net.minecraft;

/** Stand-in for Minecraft's HandledScreen: a screen with a centred container panel. */
public abstract class class_465 extends class_437 {
    /** Panel left and top. */
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    protected int field_2779 = 166;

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
    }
}
