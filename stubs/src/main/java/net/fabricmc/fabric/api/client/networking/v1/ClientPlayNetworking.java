package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API's client networking: the receivers of server payloads, and sending to the
 * integrated server through the registered codec.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }

    /** Whether the client is connected and the server receives the payload id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return serverPlayer() != null && ServerPlayNetworking.hasReceiver(id);
    }

    public static void send(class_8710 payload) {
        class_3222 player = serverPlayer();
        if (player == null) throw new IllegalStateException("Cannot send payloads when not in game");
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.transfer(PayloadTypeRegistry.playC2S(), payload));
    }

    /**
     * Only the integrated server's player is found, so on any other server send throws here,
     * unlike Fabric API.
     */
    private static class_3222 serverPlayer() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.method_1576() == null) return null;
        return client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
    }

    /** Hands a payload that arrived from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) handler.receive(payload, new Context(class_310.method_1551()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public record Context(class_310 client) {}
}
