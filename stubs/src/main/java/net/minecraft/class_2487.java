package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's NbtCompound: named values; UUIDs as four ints and booleans as bytes, as in the game. */
public class class_2487 implements class_2520 {
    public final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The type argument is ignored here, while Minecraft returns an empty list when the stored
     * list holds another tag type.
     */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public UUID method_25926(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public boolean method_10545(String key) { return values.containsKey(key); }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public boolean method_10577(String key) { return method_10550(key) != 0; }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public void method_10582(String key, String value) { values.put(key, value); }

    public void method_10569(String key, int value) { values.put(key, value); }

    public void method_10566(String key, class_2520 tag) { values.put(key, tag); }

    public void method_10556(String key, boolean value) { values.put(key, value ? (byte) 1 : (byte) 0); }
}
