package net.minecraft;

/** Stand-in for Minecraft's RegistryByteBuf: the buffer that play payloads are written to. */
public class class_9129 extends class_2540 {
    public class_9129() {}

    public class_9129(class_9129 written) {
        super(written);
    }
}
