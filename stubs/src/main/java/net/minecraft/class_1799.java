package net.minecraft;

/** Stand-in for Minecraft's ItemStack: an item and a count. */
public class class_1799 {
    /** Writes the count, then the item's id when the stack is not empty. */
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56437(
            (buf, stack) -> {
                buf.method_10804(stack.method_7960() ? 0 : stack.count);
                // The item is written as its id string with no components, while Minecraft writes
                // the item's registry entry and the stack's component changes.
                if (!stack.method_7960()) buf.method_10812(stack.item.id());
            },
            buf -> {
                int count = buf.method_10816();
                return count <= 0 ? new class_1799(null, 0) : new class_1799(class_1802.byId(buf.method_10810()), count);
            });

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == null || count <= 0; }

    public class_2561 method_7964() { return class_2561.method_43470(method_7960() ? "Air" : item.name()); }

    public class_1799 method_7972() { return new class_1799(item, count); }

    public int getCount() { return count; }
}
