package standin;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/** Stand-in for the chat window: text as a player reads it, with what clicking or hovering a part gives. */
public final class Readable {
    private Readable() {}

    public static String of(class_2561 text) {
        StringBuilder out = new StringBuilder();
        append(out, text);
        return out.toString();
    }

    private static void append(StringBuilder out, class_2561 text) {
        StringBuilder part = new StringBuilder(text instanceof class_5250 mutable ? mutable.content(Readable::of) : text.getString());
        for (class_2561 sibling : text.method_10855()) append(part, sibling);
        class_2583 style = text.method_10866();
        if (style.clickEvent() != null) {
            out.append('[').append(part).append("](").append(style.clickEvent().value()).append(')');
        } else if (style.hoverEvent() != null && style.hoverEvent().value() instanceof class_2568.class_5249 item) {
            out.append(part).append(" {").append(item.stack().method_7964().getString()).append(" x").append(item.stack().getCount()).append("}");
        } else {
            out.append(part);
        }
    }
}
