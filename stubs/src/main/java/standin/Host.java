/*
 * Unlike the real loader and game, nothing is drawn to a window or sent over a network: typed
 * lines drive one in-process server and client, events are invoked directly, and results come out
 * as printed text or a PNG.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.maxhenkel.voicechat.VoiceChat;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.NameTagIconRenderEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import journeymap.JourneyMap;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.entity.WrappedEntity;
import journeymap.api.v2.client.event.EntityRadarUpdateEvent;
import journeymap.api.v2.common.event.ClientEventRegistry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_408;
import net.minecraft.class_476;
import net.minecraft.class_490;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader and the game: starts every mod on the class path, plays an integrated
 * server whose first player is the local client's, and takes typed lines (see the README).
 */
public final class Host {
    private static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
    private static boolean modsStarted;

    public final MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("world"));
    public final class_310 client = class_310.method_1551();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private final PrintStream out;
    private int mouseX;
    private int mouseY;

    private Host(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        Host host = start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (!host.run(line)) return;
        }
        host.run("stop");
    }

    /** Starts the mods once, as the loader does (main, client, then the other mods' plug-ins), then a new integrated server. */
    public static synchronized Host start(PrintStream out) {
        if (!modsStarted) {
            modsStarted = true;
            for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
            for (Object client : entrypoints("client")) ((ClientModInitializer) client).onInitializeClient();
            for (Object plugin : entrypoints("modmenu")) MOD_MENU.add((ModMenuApi) plugin);
            for (Object plugin : entrypoints("voicechat")) {
                ((VoicechatPlugin) plugin).initialize(VoiceChat.INSTANCE);
                ((VoicechatPlugin) plugin).registerEvents(VoiceChat.INSTANCE);
            }
            for (Object plugin : entrypoints("journeymap")) ((IClientPlugin) plugin).initialize(JourneyMap.INSTANCE);
        }
        Host host = new Host(out);
        host.server.log = out;
        host.client.log = out;
        host.client.server = host.server;
        CommandRegistrationCallback.EVENT.invoker().register(host.commands, new class_7157() {}, class_2170.class_5364.field_25421);
        // Only SERVER_STARTED fires here; Fabric's SERVER_STARTING, which the game fires before
        // the worlds load, is never invoked by this host.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(host.server);
        VoiceChat.INSTANCE.post(new VoicechatServerStartedEvent(VoiceChat.INSTANCE));
        return host;
    }

    private static List<Object> entrypoints(String kind) {
        List<Object> found = new ArrayList<>();
        for (JsonObject mod : Mods.all()) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    // Only the class form of an entrypoint is handled, built with its no-argument
                    // constructor, and any "adapter" key is ignored; Fabric's default adapter also
                    // accepts class::field and class::method references, which Class.forName
                    // cannot resolve here.
                    found.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return found;
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            command(null, line.trim().substring(1));
            return true;
        }
        if (words.length > 1 && isOnline(words[0])) {
            player(words[0], line.trim().substring(words[0].length()).trim());
            return true;
        }
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> leave(player(words[1]));
            // respawn only sets health back to the maximum on the same entity; the game's respawn
            // builds a new player entity and puts it at the spawn point.
            case "respawn" -> player(words[1]).method_6033(player(words[1]).method_6063());
            case "tick" -> {
                for (int i = 0, n = words.length > 1 ? Integer.parseInt(words[1]) : 1; i < n; i++) tick();
            }
            case "op" -> server.setOpLevel(player(words[1]).method_5667(), 4);
            case "cheats" -> server.method_27728().method_27433().setAllowCommands(words[1].equals("on"));
            case "spawn" -> {
                class_1309 mob = new class_1309(world(words.length > 5 ? words[5] : "overworld"), words[1]);
                mob.setPosition(null, number(words[2]), number(words[3]), number(words[4]));
                out.println(words[1] + " is entity " + mob.method_5628());
            }
            case "drop" -> {
                class_1542 item = new class_1542(world("overworld"), new class_1799(item(words[1])));
                item.setPosition(null, number(words[2]), number(words[3]), number(words[4]));
                out.println(words[1] + " is entity " + item.method_5628());
            }
            case "chest" -> {
                List<class_1799> items = new ArrayList<>();
                for (int i = 4; i < words.length; i++) items.add(new class_1799(item(words[i])));
                while (items.size() < 27) items.add(new class_1799(null, 0));
                world("overworld").setBlock(class_2338.method_49637(number(words[1]), number(words[2]), number(words[3])),
                        new class_2680("chest"), new class_2624(items));
            }
            case "key" -> key(words[1]);
            case "hold", "release" -> GLFW.hold(GLFW.GLFW_KEY_LEFT_ALT, words[0].equals("hold"));
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 ? button(words[3]) : 0);
            case "drag" -> drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "scroll" -> {
                moveMouse(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (client.field_1755 != null) client.field_1755.method_25401(mouseX, mouseY, 0, number(words[3]));
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
                }
            }
            case "modmenu" -> {
                for (ModMenuApi api : MOD_MENU) client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
            }
            case "voice" -> voice();
            case "map" -> map();
            case "outlines" -> {
                for (class_1297 entity : client.field_1687 == null ? List.<class_1297>of() : client.field_1687.entities()) {
                    if (entity.method_5851()) out.println(entity.method_5476().getString() + " glows #" + String.format("%06X", entity.method_22861()));
                }
            }
            case "screenshot" -> screenshot(new File(words[1]));
            case "stop" -> {
                for (class_3222 player : List.copyOf(server.method_3760().method_14571())) leave(player);
                server.save();
                VoiceChat.INSTANCE.post(new VoicechatServerStoppedEvent());
                // SERVER_STOPPING is never invoked here; only SERVER_STOPPED fires, after the
                // players have left and the worlds are saved.
                ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
                return false;
            }
            default -> out.println("Unknown line: " + line);
        }
        return true;
    }

    private static double number(String word) { return Double.parseDouble(word); }

    private static int button(String word) {
        return switch (word) {
            case "right" -> 1;
            case "middle" -> 2;
            default -> 0;
        };
    }

    private static net.minecraft.class_1792 item(String name) {
        return class_1802.byId(class_2960.method_60655("minecraft", name));
    }

    private boolean isOnline(String name) {
        return server.method_3760().method_14571().stream().anyMatch(p -> p.method_7334().getName().equals(name));
    }

    private class_3218 world(String dimension) {
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", dimension)));
    }

    /** What a player does: a command, or what the game does to them. */
    private void player(String name, String action) {
        class_3222 player = player(name);
        String[] words = action.split("\\s+");
        if (action.startsWith("/")) {
            command(player, action.substring(1));
            return;
        }
        switch (words[0]) {
            case "attack" -> {
                class_1297 target = isOnline(words[1]) ? player(words[1]) : player.method_37908().method_8469(Integer.parseInt(words[1]));
                player.method_7324(target);
                if (target instanceof class_1309 living) out.println(living.method_5476().getString() + " has " + living.method_6032() + " health");
            }
            case "hurt" -> {
                player.method_5643(new class_1282(null, null), Float.parseFloat(words[1]));
                out.println(name + " has " + player.method_6032() + " health and " + player.method_6067() + " absorption");
            }
            case "xp" -> {
                new class_1303(player.method_37908(), player.method_23317(), player.method_23318(), player.method_23321(),
                        Integer.parseInt(words[1])).method_5694(player);
                for (class_3222 p : server.method_3760().method_14571()) out.println(p.method_7334().getName() + " has " + p.field_7495 + " XP, level " + p.field_7520);
            }
            case "move" -> player.setPosition(words.length > 4 ? world(words[4]) : null, number(words[1]), number(words[2]), number(words[3]));
            case "look" -> {
                double dx = number(words[1]) - player.method_23317(), dz = number(words[3]) - player.method_23321();
                double dy = number(words[2]) - player.method_5836(1.0f).field_1351;
                player.setRotation((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            }
            case "effect" -> player.method_6092(new class_1293(class_7923.field_41174.get(class_2960.method_60655("minecraft", words[1])),
                    Integer.parseInt(words[2]) * 20, words.length > 3 ? Integer.parseInt(words[3]) : 0, false, true, true));
            case "speaks" -> VoiceChat.INSTANCE.post(new ClientReceiveSoundEvent.EntitySound(player.method_5667(), new short[960]));
            case "placeholders" -> out.println(Placeholders.parseText(action.substring(words[0].length()).trim(),
                    new PlaceholderContext(server, player)));
            default -> out.println("Unknown action: " + action);
        }
        syncClient();
    }

    /** Runs a command as a player, or as the console when the player is null. */
    private void command(class_3222 player, String command) {
        class_2168 source = new class_2168(server, player);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
    }

    public class_3222 player(String name) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7334().getName().equals(name)) return player;
        }
        throw new IllegalArgumentException("No player " + name + " is online");
    }

    private void join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(server, server.method_30002(), profile);
        // players spawn two blocks apart along x, so none stands inside another
        player.setPosition(null, 2 * server.method_3760().method_14571().size(), 64, 0);
        server.method_3760().method_14571().add(player);
        if (client.field_1724 == null) {
            client.field_1724 = new class_746(null, profile);
            client.field_1724.method_5838(player.method_5628());
            syncClient();
        }
        VoiceChat.INSTANCE.connect(profile.getId(), true);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player),
                payload -> ServerPlayNetworking.send(player, payload), server);
        out.println(name + " joined the game");
    }

    private void leave(class_3222 player) {
        VoiceChat.INSTANCE.connect(player.method_5667(), false);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        server.method_3760().method_14571().remove(player);
        player.method_31472();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
            client.method_1507(null);
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
            client.field_1724 = null;
            client.field_1687 = null;
        }
        out.println(player.method_7334().getName() + " left the game");
    }

    private void tick() {
        // Only the end-of-tick events fire; Fabric's START_SERVER_TICK and START_CLIENT_TICK are
        // never invoked, and the client ticks once right after each server tick rather than on its
        // own clock.
        server.tick();
        for (class_3222 player : server.method_3760().method_14571()) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        clientTick();
    }

    private void clientTick() {
        syncClient();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Sends the client what the server holds in the local player's world: the entities, where they are and how they are. */
    private void syncClient() {
        // The game updates the client world through packets; here it is copied straight from the
        // server's world, matching entities by id, making copies only for players, item entities
        // and living mobs, and discarding client copies whose id no longer exists on the server.
        if (client.field_1724 == null) return;
        class_3222 me = server.method_3760().method_14602(client.field_1724.method_5667());
        if (me == null) return;
        class_1937 world = me.method_37908();
        if (client.field_1687 == null || !client.field_1687.method_27983().equals(world.method_27983())) {
            client.field_1687 = new class_638(world);
        }
        List<Integer> ids = new ArrayList<>();
        for (class_1297 entity : world.entities()) {
            class_1297 copy = client.field_1687.method_8469(entity.method_5628());
            if (copy == null) {
                copy = entity == me ? client.field_1724
                        : entity instanceof class_3222 p ? new class_742(client.field_1687, p.method_7334())
                        : entity instanceof class_1542 item ? new class_1542(client.field_1687, item.stack())
                        : entity instanceof class_1309 ? new class_1309(client.field_1687, entity.method_5476().getString()) : null;
                if (copy == null) continue;
                copy.method_5838(entity.method_5628());
            }
            ids.add(entity.method_5628());
            copy.setPosition(client.field_1687, entity.method_23317(), entity.method_23318(), entity.method_23321());
            copy.setRotation(entity.method_36454(), entity.method_36455());
            if (copy instanceof class_1309 living) living.copyLiving((class_1309) entity);
            if (copy instanceof class_1657 p) p.field_7520 = ((class_1657) entity).field_7520;
        }
        for (class_1297 copy : List.copyOf(client.field_1687.entities())) {
            if (!ids.contains(copy.method_5628())) copy.method_31472();
        }
    }

    /** Presses a key: on the open screen, or a key binding as the game handles it in its tick. */
    private void key(String name) {
        int code = switch (name) {
            case "escape" -> 256;
            case "backspace" -> 259;
            default -> -1;
        };
        if (code >= 0) {
            if (client.field_1755 != null) client.field_1755.method_25404(code, 0, 0);
            return;
        }
        class_304 binding = KeyBindingHelper.byId(name);
        if (binding != null) {
            if (client.field_1755 == null) binding.press();
        } else if (client.field_1755 == null && client.field_1724 != null && name.equals("key.inventory")) {
            client.method_1507(new class_490(client.field_1724));
        } else if (client.field_1755 == null && client.field_1724 != null && name.equals("key.chat")) {
            client.method_1507(new class_408(""));
        } else if (client.field_1755 == null && client.field_1724 != null && name.equals("key.use")) {
            use();
        } else {
            out.println("Unknown key: " + name);
        }
        clientTick();
    }

    /** Opens the container the local player looks at. */
    private void use() {
        class_746 player = client.field_1724;
        class_243 eye = player.method_5836(1.0f);
        // Reach is a fixed 5 blocks from the eye and only chest block entities open a screen,
        // where the game uses the player's interaction range and handles other blocks too.
        class_3965 hit = client.field_1687.method_17742(new class_3959(eye, eye.method_1019(player.method_5828(1.0f).method_1021(5)),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_3965.class_240.field_1332 && client.field_1687.method_8321(hit.method_17777()) instanceof class_2624 chest) {
            client.method_1507(new class_476(chest.items(), class_2561.method_43470("Chest")));
        }
    }

    private void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        double scale = client.method_22683().method_4495();
        client.field_1729.moveTo(x * scale, y * scale);
        // the game draws a frame between input events, so hover states follow the mouse
        if (client.field_1755 != null) frame();
    }

    /** Moves the mouse to a point of the GUI and clicks there. */
    private void click(int x, int y, int button) {
        moveMouse(x, y);
        if (client.field_1755 != null) {
            client.field_1755.method_25402(x, y, button);
            if (client.field_1755 != null) client.field_1755.method_25406(x, y, button);
        }
    }

    /** Presses the left button at one point, moves to another and lets go there. */
    private void drag(int x1, int y1, int x2, int y2) {
        moveMouse(x1, y1);
        if (client.field_1755 == null) return;
        client.field_1755.method_25402(x1, y1, 0);
        moveMouse(x2, y2);
        // One drag event carries the whole move; the game sends one per cursor movement, so a
        // handler that adds up the deltas sees a single large step here.
        client.field_1755.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        client.field_1755.method_25406(x2, y2, 0);
    }

    private void voice() {
        for (var group : VoiceChat.INSTANCE.groups().values()) {
            List<String> names = new ArrayList<>();
            for (UUID member : VoiceChat.INSTANCE.members(group)) names.add(server.method_3760().method_14602(member).method_7334().getName());
            out.println("voice group \"" + group.getName() + "\" (" + group.type() + (group.hidden() ? ", hidden" : "") + "): " + String.join(", ", names));
        }
        if (client.field_1687 == null) return;
        for (class_742 player : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue;
            boolean shown = VoiceChat.INSTANCE.post(new NameTagIconRenderEvent(player.method_5667()));
            out.println("name tag of " + player.method_7334().getName() + (shown ? " shows" : " hides") + " the voice icon");
        }
    }

    /** Updates the map's radar, then prints the radar colours and the overlays shown on the map. */
    private void map() {
        if (client.field_1687 != null) {
            for (class_1297 entity : client.field_1687.entities()) {
                if (entity == client.field_1724 || !(entity instanceof class_1309)) continue;
                WrappedEntity wrapped = new WrappedEntity(entity);
                ClientEventRegistry.ENTITY_RADAR_UPDATE_EVENT.post(new EntityRadarUpdateEvent(wrapped,
                        entity instanceof class_1657 ? EntityRadarUpdateEvent.EntityType.PLAYER : EntityRadarUpdateEvent.EntityType.MOB));
                if (wrapped.getColor() >= 0) out.println("radar: " + entity.method_5476().getString() + " #" + String.format("%06X", wrapped.getColor()));
            }
        }
        for (MarkerOverlay overlay : JourneyMap.INSTANCE.shown()) {
            class_1011 icon = overlay.getIcon().getImage();
            int abgr = icon.getColor(icon.method_4307() / 2, icon.method_4323() / 2), tint = overlay.getIcon().getColor();
            out.println("map marker \"" + overlay.getLabel() + "\" at " + overlay.getPoint().x() + " " + overlay.getPoint().y() + " "
                    + overlay.getPoint().z() + " in " + overlay.getDimension().method_29177() + " #" + String.format("%02X%02X%02X",
                    (abgr & 0xFF) * (tint >> 16 & 0xFF) / 255, (abgr >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255, (abgr >> 16 & 0xFF) * (tint & 0xFF) / 255));
        }
    }

    /** Draws one frame: the world pass (which draws nothing), the HUD and the open screen. */
    private BufferedImage frame() {
        int width = client.method_22683().method_4489(), height = client.method_22683().method_4506();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image, (int) client.method_22683().method_4495());
        context.method_25294(0, 0, client.method_22683().method_4486(), client.method_22683().method_4502(), 0xFF3A5F3A);
        if (client.field_1687 != null && client.field_1724 != null) {
            class_746 player = client.field_1724;
            Matrix4f view = new Matrix4f().rotationX((float) Math.toRadians(player.method_36455()))
                    .rotateY((float) Math.toRadians(player.method_36454() + 180));
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) width / height, 0.05f, 1000f);
            WorldRenderContext world = new WorldRenderContext(client.field_1773.method_19418(), new class_4587(), view, projection, new class_9779());
            // Of Fabric's world render stages only AFTER_ENTITIES and LAST are invoked; START,
            // AFTER_SETUP, BEFORE_ENTITIES and the other stages never fire in this host.
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(world);
            WorldRenderEvents.LAST.invoker().onLast(world);
        }
        if (client.field_1724 != null && !client.field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        return image;
    }

    /** Draws the world pass, the HUD and the open screen, with the mouse where it was last moved, into a PNG. */
    public BufferedImage screenshot(File file) {
        BufferedImage image = frame();
        try {
            if (file != null) ImageIO.write(image, "png", file);
        } catch (IOException e) {
            out.println("Cannot write " + file + ": " + e.getMessage());
        }
        return image;
    }
}
