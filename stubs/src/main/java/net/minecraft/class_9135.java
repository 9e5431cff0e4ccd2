package net.minecraft;

/** Stand-in for Minecraft's PacketCodecs: the codecs the mods use. */
public final class class_9135 {
    private class_9135() {}

    public static final class_9139<class_2540, Long> field_48551 =
            class_9139.method_56437(class_2540::method_52974, class_2540::readLong);
}
