package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's LivingEntity: health, absorption, status effects, damage and death. */
public class class_1309 extends class_1297 {
    private float health = 20.0f;
    private float absorption;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    public class_1309(class_1937 world, String name) {
        super(world, name);
    }

    protected class_1309(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public float method_6032() { return health; }

    public float method_6063() { return 20.0f; }

    public float method_6067() { return absorption; }

    public boolean method_29504() { return health <= 0.0f; }

    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    public void method_6073(float amount) {
        this.absorption = Math.max(0.0f, amount);
    }

    public Collection<class_1293> method_6026() { return effects.values(); }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }

    /** Adds an effect, or updates the one of the same kind. */
    public boolean method_6092(class_1293 effect) {
        // A new effect replaces the old one outright here; the game keeps the stronger or longer
        // of the two.
        class_1293 old = effects.put(effect.method_5579(), effect);
        if (old == null) method_6020(effect, null);
        else method_6009(effect, true, null);
        return true;
    }

    /** Removes an effect of that kind. */
    public boolean method_6016(class_6880<class_1291> kind) {
        class_1293 old = effects.remove(kind);
        if (old != null) method_6129(old);
        return old != null;
    }

    /** Takes the health, absorption and effects of the entity this one mirrors on the client. */
    public void copyLiving(class_1309 from) {
        health = from.health;
        absorption = from.absorption;
        effects.clear();
        effects.putAll(from.effects);
    }

    /** A game tick: effects count down and the ones that ran out are removed. */
    public void tick() {
        for (class_1293 effect : java.util.List.copyOf(effects.values())) {
            if (!effect.tick()) method_6016(effect.method_5579());
        }
    }

    protected void method_6020(class_1293 effect, class_1297 source) {
        // absorption gives its extra hearts when applied, as in the game
        if (effect.method_5579() == class_1294.field_5898) method_6073(Math.max(absorption, 4 * (effect.method_5578() + 1)));
    }

    protected void method_6129(class_1293 effect) {
        if (effect.method_5579() == class_1294.field_5898) method_6073(0);
    }

    protected void method_6009(class_1293 effect, boolean reapply, class_1297 source) {}

    /** The entity picks up an item or orb. */
    public void method_6103(class_1297 item, int count) {}

    /** Hurts the entity: absorption first, then health; a lethal hurt calls the death method. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504() || amount <= 0) return false;
        float rest = Math.max(amount - absorption, 0.0f);
        if (absorption > 0) method_6073(absorption - (amount - rest));
        if (rest > 0) method_6033(health - rest);
        if (method_29504()) method_6078(source);
        return true;
    }

    /** Dies: a mob is removed from its world. */
    public void method_6078(class_1282 source) {
        // The entity leaves its world at once here; in the game it stays for the death animation
        // before removal.
        method_31472();
    }
}
