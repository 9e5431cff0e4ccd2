package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf: a growable buffer; each write has its matching read. */
public class class_2540 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /** A buffer to write into. */
    public class_2540() {}

    /** A buffer that reads what another one wrote. */
    public class_2540(class_2540 written) {
        in = new DataInputStream(new java.io.ByteArrayInputStream(written.bytes.toByteArray()));
    }

    private interface Io<T> { T run() throws IOException; }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int method_10816() {
        int value = 0;
        // There is no byte limit here, while Minecraft throws once a VarInt runs past five bytes.
        for (int shift = 0; ; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    public class_2540 method_10797(UUID uuid) {
        method_52974(uuid.getMostSignificantBits());
        return method_52974(uuid.getLeastSignificantBits());
    }

    public String method_19772() {
        // No maximum length is checked here, while Minecraft throws for a string longer than its
        // allowed limit.
        byte[] data = new byte[method_10816()];
        io(() -> { in.readFully(data); return null; });
        return new String(data, StandardCharsets.UTF_8);
    }

    public class_2540 method_10814(String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        method_10804(data.length);
        io(() -> { out.write(data); return null; });
        return this;
    }

    public class_2960 method_10810() {
        String id = method_19772();
        // An id without a colon makes indexOf give -1 and substring throw, while Minecraft reads
        // such an id in the minecraft namespace.
        int colon = id.indexOf(':');
        return class_2960.method_60655(id.substring(0, colon), id.substring(colon + 1));
    }

    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }

    public class_2540 method_52940(double value) { io(() -> { out.writeDouble(value); return null; }); return this; }

    public class_2540 method_52941(float value) { io(() -> { out.writeFloat(value); return null; }); return this; }

    public class_2540 method_52964(boolean value) { io(() -> { out.writeBoolean(value); return null; }); return this; }

    public class_2540 method_52974(long value) { io(() -> { out.writeLong(value); return null; }); return this; }

    public class_2540 method_53002(int value) { io(() -> { out.writeInt(value); return null; }); return this; }

    private void writeByte(int value) { io(() -> { out.writeByte(value); return null; }); }

    private int readByte() { return io(in::readByte); }

    public boolean readBoolean() { return io(in::readBoolean); }

    public double readDouble() { return io(in::readDouble); }

    public float readFloat() { return io(in::readFloat); }

    public int readInt() { return io(in::readInt); }

    public long readLong() { return io(in::readLong); }
}
