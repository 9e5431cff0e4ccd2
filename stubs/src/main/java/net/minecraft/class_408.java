package net.minecraft;

/** Stand-in for Minecraft's ChatScreen: the chat input line at the bottom of the screen. */
public class class_408 extends class_437 {
    private String text;

    public class_408(String text) {
        super(class_2561.method_43470("Chat"));
        this.text = text;
    }

    public String text() { return text; }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Any character is appended with no length limit, unlike Minecraft, whose chat field caps
        // the text at 256 characters.
        text += chr;
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        context.method_51433(field_22793, text + "_", 4, field_22790 - 12, 0xFFE0E0E0, true);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
