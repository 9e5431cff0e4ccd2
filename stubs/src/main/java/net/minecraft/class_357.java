package net.minecraft;

/** Stand-in for Minecraft's SliderWidget: a value from 0 to 1 set where it is clicked. */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Uses the full width; the game leaves 4 pixels at each end for the handle.
        field_22753 = Math.max(0, Math.min(1, (mouseX - x) / width));
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
