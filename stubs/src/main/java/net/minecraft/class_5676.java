package net.minecraft;

import java.util.List;
import java.util.function.Function;

/** Stand-in for Minecraft's CyclingButtonWidget: a click moves to the next value. */
public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final Function<T, class_2561> text;
    private final class_2561 label;
    private final class_5679<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 label, List<T> values, T value,
                       Function<T, class_2561> text, class_5679<T> callback) {
        super(x, y, width, height, label);
        this.values = values;
        this.value = value;
        this.text = text;
        this.label = label;
        this.callback = callback;
        method_25355(class_2561.method_43473().method_10852(label).method_27693(": ").method_10852(text.apply(value)));
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> text) { return new class_5677<>(text); }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Always steps forward, wrapping from the last value to the first; the game's cycling
        // button steps backward while Shift is held, which this stub ignores.
        value = values.get((values.indexOf(value) + 1) % values.size());
        method_25355(class_2561.method_43473().method_10852(label).method_27693(": ").method_10852(text.apply(value)));
        callback.onValueChange(this, value);
    }

    /** What a change of value does. */
    @FunctionalInterface
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** Builds a cycling button. */
    public static class class_5677<T> {
        private final Function<T, class_2561> text;
        private List<T> values = List.of();
        private T initial;

        class_5677(Function<T, class_2561> text) {
            this.text = text;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        public class_5677<T> method_32619(T value) {
            this.initial = value;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, class_5679<T> callback) {
            T start = initial != null ? initial : values.get(0);
            return new class_5676<>(x, y, width, height, label, values, start, text, callback);
        }
    }
}
