package net.ralledor.novateams.client;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1508;
import net.minecraft.class_1542;
import net.minecraft.class_1675;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2611;
import net.minecraft.class_2624;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.ralledor.novateams.network.EntityMarkC2SPayload;
import net.ralledor.novateams.network.WorldPingC2SPayload;
import net.ralledor.novateams.party.WorldPingType;

import org.lwjgl.glfw.GLFW;

/**
 * Handles the ping keybind via a raycast:
 * <ul>
 *   <li><b>Own marker in view</b>: removes the player's own world ping or
 *       entity mark that the look direction points at.</li>
 *   <li><b>Entity hit</b>: item drops get a LOOT ping (or a persistent mark
 *       with Alt held); other living entities get an entity mark.</li>
 *   <li><b>Loot container hit</b>: LOOT ping at the container.</li>
 *   <li><b>Other block hit</b>: GO ping at the impact point.</li>
 *   <li><b>Miss</b>: nothing.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class PingInputHandler {

    /**
     * Both raycasts reach this far; the entity search stops at the block looked at and compares
     * against the squared distance to it, because the utility works with squared distance.
     */
    private static final double PING_RAYCAST_RANGE = 96.0;
    // How much to grow the swept player bbox when searching for entities along the look vector.
    private static final double ENTITY_SEARCH_INFLATE = 3.0;

    private PingInputHandler() {}

    public static void handlePingKey(class_310 client) {
        // Pinging is ignored while any screen is open so keypresses in menus do not place pings.
        if (client.field_1724 == null || client.field_1755 != null) return;
        if (!ServerSettingsClientState.isMarkersEnabled()) return;
        if (!PartyClientState.isInParty()) return;
        if (client.field_1687 == null) return;

        // Aiming at one's own marker removes it and nothing new is placed in the same press.
        if (tryRemoveOwnPing(client)) return;

        class_746 player = client.field_1724;
        // A partial tick of 1 uses the current tick's eye position and look direction.
        float partialTick = 1.0f;
        class_243 eye = player.method_5836(partialTick);
        class_243 look = player.method_5828(partialTick);
        // The block looked at, or a miss at full range. The entity search ends there, so an
        // entity in front of the block wins and one behind a wall is not taken over the wall.
        class_3965 hitResult = client.field_1687.method_17742(new class_3959(
                eye, eye.method_1019(look.method_1021(PING_RAYCAST_RANGE)),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        class_243 end = hitResult.method_17784();

        // An entity hit takes precedence, so world geometry behind an entity is not pinged.
        class_238 searchBox = player.method_5829()
            .method_18804(look.method_1021(PING_RAYCAST_RANGE))
            .method_1014(ENTITY_SEARCH_INFLATE);
        class_3966 entityHit = class_1675.method_18075(
            player, eye, end, searchBox, e -> !e.method_7325() && e != player,
            eye.method_1025(end));

        if (entityHit != null) {
            class_1297 hitEntity = entityHit.method_17782();
            // Multipart creatures are hit by their parts, so the mark goes to the owning entity
            // whose id other clients know.
            if (hitEntity instanceof class_1508 part) {
                hitEntity = part.field_7007;
            }

            if (hitEntity instanceof class_1542 item) {
                // Alt = persistent entity mark; plain press = world-anchored LOOT ping.
                long window = client.method_22683().method_4490();
                boolean altHeld = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
                if (altHeld) {
                    if (ClientPlayNetworking.canSend(EntityMarkC2SPayload.TYPE)) {
                        ClientPlayNetworking.send(new EntityMarkC2SPayload(item.method_5628(), false));
                    }
                } else {
                    sendWorldPing(item.method_23317(), item.method_23318(), item.method_23321(),
                            WorldPingType.LOOT, item.method_5628());
                }
                return;
            }

            if (hitEntity instanceof class_1309 living && living.method_5805()) {
                if (ClientPlayNetworking.canSend(EntityMarkC2SPayload.TYPE)) {
                    ClientPlayNetworking.send(new EntityMarkC2SPayload(hitEntity.method_5628(), false));
                }
                return;
            }

            // Any other entity that is still alive gets an entity mark as well.
            if (hitEntity.method_5805()) {
                if (ClientPlayNetworking.canSend(EntityMarkC2SPayload.TYPE)) {
                    ClientPlayNetworking.send(new EntityMarkC2SPayload(hitEntity.method_5628(), false));
                }
                return;
            }
            // An entity that was hit but is no longer alive blocks the ray and produces no ping,
            // instead of falling through to the block behind it.
            return;
        }

        // No entity in front of the block looked at: the block raycast decides.
        // A miss or any non-block result sends nothing.
        if (hitResult.method_17783() != class_239.class_240.field_1332) return;

        if (isLootBlock(client, hitResult)) {
            class_2338 bp = hitResult.method_17777();
            // Loot pings sit at the centre of the block's bottom, at x+0.5 and z+0.5, so they do
            // not depend on where the face was struck.
            sendWorldPing(bp.method_10263() + 0.5, bp.method_10264(), bp.method_10260() + 0.5, WorldPingType.LOOT, -1);
        } else {
            class_243 pos = hitResult.method_17784();
            sendWorldPing(pos.field_1352, pos.field_1351, pos.field_1350, WorldPingType.GO, -1);
        }
    }

    /** Sends the C2S packet only if the server can handle it. Otherwise silently noops. */
    private static void sendWorldPing(double x, double y, double z, WorldPingType type, int entityId) {
        if (!ClientPlayNetworking.canSend(WorldPingC2SPayload.TYPE)) return;
        ClientPlayNetworking.send(new WorldPingC2SPayload(type, x, y, z, entityId));
    }

    /**
     * Removes the local player's own world ping or entity mark if the look
     * direction points at it within a narrow cone.
     *
     * @return {@code true} if a removal was sent; {@code false} if nothing of
     *         the player's own was aimed at or the packet can't be sent.
     */
    private static boolean tryRemoveOwnPing(class_310 client) {
        UUID self = client.field_1724.method_5667();
        class_243 eye = client.field_1724.method_5836(1.0f);
        class_243 look = client.field_1724.method_5828(1.0f);

        for (WorldPingClientState.PingInfo ping : WorldPingClientState.getActivePings()) {
            if (!ping.markerUuid().equals(self)) continue;
            // The check aims at the pin drawn 1.09 above the ping point, not the point itself, so
            // looking at the visible marker matches.
            class_243 pingPos = new class_243(ping.x(), ping.y() + 1.09f, ping.z());
            class_243 toPin = pingPos.method_1020(eye);
            double dot = toPin.method_1029().method_1026(look);
            // A dot product of 0.995 between unit vectors allows about 5.7 degrees off the look
            // direction.
            if (dot < 0.995) continue;
            // Returning false when the packet can't be sent lets the normal ping path run instead.
            if (!ClientPlayNetworking.canSend(WorldPingC2SPayload.TYPE)) return false;
            // Entity id -2 asks the server to dismiss the sender's ping.
            ClientPlayNetworking.send(new WorldPingC2SPayload(WorldPingType.GO, 0, 0, 0, -2));
            return true;
        }

        // Own world pings are checked before own entity marks, so a ping wins when both lie in the
        // cone.
        for (Map.Entry<Integer, EntityMarkClientState.MarkInfo> entry : EntityMarkClientState.getActiveMarks().entrySet()) {
            EntityMarkClientState.MarkInfo mark = entry.getValue();
            if (!mark.markerUuid().equals(self)) continue;
            class_1297 e = client.field_1687.method_8469(entry.getKey());
            // Marks on entities not loaded client-side cannot be aimed at and are skipped.
            if (e == null) continue;
            // The aim point is 0.85 above the entity's head, where its mark is expected to appear.
            class_243 entPos = new class_243(e.method_23317(),
                    e.method_23318() + e.method_17682() + 0.85f, e.method_23321());
            class_243 toEnt = entPos.method_1020(eye);
            double dot = toEnt.method_1029().method_1026(look);
            if (dot < 0.995) continue;
            if (!ClientPlayNetworking.canSend(EntityMarkC2SPayload.TYPE)) return false;
            ClientPlayNetworking.send(new EntityMarkC2SPayload(entry.getKey(), true));
            return true;
        }

        return false;
    }

    private static boolean isLootBlock(class_310 client, class_3965 hit) {
        if (client.field_1687 == null) return false;
        class_2338 pos = hit.method_17777();
        class_2586 be = client.field_1687.method_8321(pos);
        // Lockable containers, other inventories and ender chests count as loot; any other block
        // is a GO ping.
        return be instanceof class_2624
            || be instanceof class_1263
            || be instanceof class_2611;
    }
}
