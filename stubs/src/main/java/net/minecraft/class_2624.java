package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's LockableContainerBlockEntity: a container such as a chest, with its items. */
public class class_2624 extends class_2586 implements class_1263 {
    private final List<class_1799> items;

    public class_2624(List<class_1799> items) {
        this.items = items;
    }

    public List<class_1799> items() { return items; }
}
