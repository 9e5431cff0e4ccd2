package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's GenericContainerScreen: a chest's items in rows of nine slots. */
public class class_476 extends class_465 {
    public class_476(List<class_1799> items, class_2561 title) {
        super(null, null, title);
        for (int i = 0; i < items.size(); i++) slots.add(new class_1735(items.get(i), 8 + (i % 9) * 18, 18 + (i / 9) * 18));
    }
}
