/*
 * Sends one item stack from client to server by delegating the whole encoding to the item stack's
 * own codec field. The buffer type is class_9129 rather than the class_2540 used by the other
 * payloads, because that codec is declared over it.
 */
package net.ralledor.novateams.network;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ItemShareC2SPayload(class_1799 stack) implements class_8710
{
    public static final class_8710.class_9154<ItemShareC2SPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("novateams", "item_share_c2s"));

    public static final class_9139<class_9129, ItemShareC2SPayload> STREAM_CODEC =
        class_9139.method_56437(ItemShareC2SPayload::write, ItemShareC2SPayload::read);

    private static ItemShareC2SPayload read(class_9129 buf)
    {
        // read and write go through the same codec, so the stack round-trips in whatever form that
        // codec defines.
        class_1799 stack = class_1799.field_49268.decode(buf);
        return new ItemShareC2SPayload(stack);
    }

    private static void write(class_9129 buf, ItemShareC2SPayload payload)
    {
        class_1799.field_49268.encode(buf, payload.stack);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479()
    {
        return TYPE;
    }
}
