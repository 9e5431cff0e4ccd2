package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft's Entity: an id, a UUID, a name, a world, a position and a rotation. */
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id;
    private final UUID uuid;
    private final String name;
    private class_1937 world;
    private double x, y, z;
    /** Position at the previous tick. */
    public double field_6038, field_5971, field_5989;
    private float yaw, pitch;
    private boolean removed;

    public class_1297(class_1937 world, String name) {
        this(world, UUID.randomUUID(), name);
    }

    protected class_1297(class_1937 world, UUID uuid, String name) {
        this.id = NEXT_ID.getAndIncrement();
        this.uuid = uuid;
        this.name = name;
        this.world = world;
        if (world != null) world.add(this);
    }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5476() { return class_2561.method_43470(name); }

    public class_1937 method_37908() { return world; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5649(other.x, other.y, other.z));
    }

    public boolean method_5805() { return !removed; }

    /** Whether the entity may run commands of that permission level; only players can. */
    public boolean method_5687(int level) { return false; }

    public float method_17682() { return 1.8f; }

    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + method_17682(), z + 0.3);
    }

    /**
     * tickDelta is ignored here; the game places the eye between the previous and current position
     * by it.
     */
    public class_243 method_5836(float tickDelta) { return new class_243(x, y + method_17682() * 0.85, z); }

    /** The unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public boolean method_7325() { return false; }

    /** Frozen in powder snow. */
    public boolean method_32314() { return false; }

    /** Whether the entity is drawn with an outline. */
    public boolean method_5851() { return false; }

    /** The RGB of its outline. */
    public int method_22861() { return 0xFFFFFF; }

    /** Removes the entity from its world. */
    public void method_31472() {
        removed = true;
        if (world != null) world.remove(this);
    }

    /** Moves the entity, into another world when one is given. */
    public void setPosition(class_1937 world, double x, double y, double z) {
        if (world != null && world != this.world) {
            if (this.world != null) this.world.remove(this);
            this.world = world;
            world.add(this);
        }
        // The previous position is taken at every move here, not once a tick as in the game, so
        // two moves in one tick lose the first.
        this.field_6038 = this.x;
        this.field_5971 = this.y;
        this.field_5989 = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
