package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: a labelled box that can be clicked. */
public abstract class class_339 {
    protected int x, y, width, height;
    private class_2561 message;
    /** Whether it reacts to clicks. */
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF555555 : 0xFF333333);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any mouse button clicks here and no click sound plays, unlike Minecraft, where only the
        // left button clicks and the widget plays a sound.
        if (!field_22763 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected abstract void onClick(double mouseX, double mouseY);
}
