package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft's Entity: an id, a UUID, a world and a position. */
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    private class_1937 world;
    private double x, y, z;

    public class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public class_1937 method_37908() { return world; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** Moves the entity, into another world when one is given. */
    public void setPosition(class_1937 world, double x, double y, double z) {
        if (world != null) this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
