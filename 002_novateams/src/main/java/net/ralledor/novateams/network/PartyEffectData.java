/*
 * Moves a player's active status effects between server and client as plain integers: raw registry
 * id, amplifier and duration. collect snapshots a server player's effects, writeList and readList
 * frame them with a leading count, and toInstance turns a received entry back into an effect
 * instance. The duration value -1 is reserved for effects that method_48559 flags, and it survives
 * the round trip.
 */
package net.ralledor.novateams.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public record PartyEffectData(int effectId, int amplifier, int durationTicks)
{
    /**
     * The three values go out in the same order read takes them back.
     */
    public void write(class_2540 buf)
    {
        buf.method_10804(this.effectId);
        buf.method_10804(this.amplifier);
        buf.method_10804(this.durationTicks);
    }

    public static PartyEffectData read(class_2540 buf)
    {
        int id = buf.method_10816();
        int amp = buf.method_10816();
        int duration = buf.method_10816();
        return new PartyEffectData(id, amp, duration);
    }

    public static void writeList(class_2540 buf, List<PartyEffectData> effects)
    {
        buf.method_10804(effects.size());
        for(PartyEffectData effect : effects)
        {
            effect.write(buf);
        }
    }

    public static List<PartyEffectData> readList(class_2540 buf)
    {
        int size = buf.method_10816();
        List<PartyEffectData> list = new ArrayList<>(size);
        for(int i = 0; i < size; i++)
        {
            list.add(read(buf));
        }
        return list;
    }

    public static List<PartyEffectData> collect(class_3222 player)
    {
        Collection<class_1293> active = player.method_6026();
        // With no active effects, an immutable empty list is returned; otherwise the result is a
        // new ArrayList.
        if(active.isEmpty()) return List.of();
        List<PartyEffectData> list = new ArrayList<>(active.size());
        for(class_1293 instance : active)
        {
            // The raw registry id stands in for the effect; a negative id means the lookup found
            // no entry, and that effect is skipped.
            int id = class_7923.field_41174.method_10206(instance.method_5579().comp_349());
            if(id < 0) continue;
            // Effects for which method_48559 holds are sent with duration -1 instead of their tick
            // count.
            int duration = instance.method_48559() ? -1 : instance.method_5584();
            list.add(new PartyEffectData(id, instance.method_5578(), duration));
        }
        return list;
    }

    /**
     * Reconstruct an {@link class_1293} from this data. Returns
     * null if the id doesn't resolve.
     */
    public class_1293 toInstance()
    {
        // An id that does not resolve on the receiving side yields null, so callers must check for
        // it.
        class_1291 effect = class_7923.field_41174.method_10200(this.effectId);
        if(effect == null) return null;
        class_6880<class_1291> holder = class_7923.field_41174.method_47983(effect);
        // Any negative duration becomes -1 and anything else is kept. For example, -5 gives -1 and
        // 200 gives 200.
        int duration = this.durationTicks < 0 ? -1 : Math.max(0, this.durationTicks);
        // The three boolean flags are fixed as false, true, true for every rebuilt instance,
        // whatever the source effect had.
        return new class_1293(holder, duration, this.amplifier, false, true, true);
    }
}
