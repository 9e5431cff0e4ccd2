package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Lang;

/** Stand-in for Minecraft's MutableText: literal or translatable content, a style and appended parts. */
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String literal) {
        return method_10852(class_2561.method_43470(literal));
    }

    public class_5250 method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public List<class_2561> method_10855() { return siblings; }

    /** This part's own content, without the appended parts; text arguments are shown as the function gives them. */
    public String content(java.util.function.Function<class_2561, String> textArgument) {
        // content is not part of the game's MutableText; here a translatable part is filled by
        // String.format, and a pattern that String.format rejects comes back with its placeholders
        // unfilled.
        if (literal != null) return literal;
        String pattern = Lang.get(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? textArgument.apply(text) : args[i];
        }
        try {
            return String.format(pattern, shown);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content(class_2561::getString));
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
