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

import com.google.gson.JsonElement;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader and the game: starts every mod on the class path, plays an integrated
 * server whose first player is the local client's, and takes typed lines (see the README).
 */
public final class Host {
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

    /** Starts the mods once, as the loader does, then a new integrated server. */
    public static synchronized Host start(PrintStream out) {
        if (!modsStarted) {
            modsStarted = true;
            for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
            for (Object client : entrypoints("client")) ((ClientModInitializer) client).onInitializeClient();
        }
        Host host = new Host(out);
        host.server.log = out;
        host.client.server = host.server;
        CommandRegistrationCallback.EVENT.invoker().register(host.commands, new class_7157() {}, class_2170.class_5364.field_25421);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(host.server);
        return host;
    }

    private static List<Object> entrypoints(String kind) {
        List<Object> found = new ArrayList<>();
        for (JsonObject mod : Mods.all()) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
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
            case "tick" -> {
                for (int i = 0, n = words.length > 1 ? Integer.parseInt(words[1]) : 1; i < n; i++) tick();
            }
            case "op" -> server.setOpLevel(player(words[1]).method_5667(), 4);
            case "cheats" -> server.method_27728().method_27433().setAllowCommands(words[1].equals("on"));
            case "spawn" -> {
                class_1309 mob = new class_1309(world(words.length > 5 ? words[5] : "overworld"), words[1]);
                mob.setPosition(null, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                out.println(words[1] + " is entity " + mob.method_5628());
            }
            case "key" -> key(words[1]);
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "screenshot" -> screenshot(new File(words[1]));
            case "stop" -> {
                for (class_3222 player : List.copyOf(server.method_3760().method_14571())) leave(player);
                server.save();
                ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
                return false;
            }
            default -> out.println("Unknown line: " + line);
        }
        return true;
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
            }
            case "hurt" -> player.method_5643(new class_1282(null, null), Float.parseFloat(words[1]));
            case "xp" -> new class_1303(player.method_37908(), player.method_23317(), player.method_23318(), player.method_23321(),
                    Integer.parseInt(words[1])).method_5694(player);
            case "move" -> player.setPosition(words.length > 4 ? world(words[4]) : null,
                    Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "effect" -> player.method_6092(new class_1293(class_7923.field_41174.get(class_2960.method_60655("minecraft", words[1])),
                    Integer.parseInt(words[2]) * 20, words.length > 3 ? Integer.parseInt(words[3]) : 0, false, true, true));
            case "placeholders" -> out.println(Placeholders.parseText(action.substring(words[0].length()).trim(),
                    new PlaceholderContext(server, player)));
            default -> out.println("Unknown action: " + action);
        }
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
        server.method_3760().method_14571().add(player);
        if (client.field_1724 == null) client.field_1724 = new class_746(null, profile);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player),
                payload -> ServerPlayNetworking.send(player, payload), server);
        out.println(name + " joined the game");
    }

    private void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        server.method_3760().method_14571().remove(player);
        player.method_31472();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
            client.method_1507(null);
            client.field_1724 = null;
        }
        out.println(player.method_7334().getName() + " left the game");
    }

    private void tick() {
        server.tick();
        for (class_3222 player : server.method_3760().method_14571()) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    /** Presses a key binding on the client, as the game handles it. */
    private void key(String binding) {
        if (binding.equals("key.inventory") && client.field_1755 == null && client.field_1724 != null) {
            client.method_1507(new class_490(client.field_1724));
        } else {
            out.println("Unknown key: " + binding);
        }
    }

    /** Moves the mouse to a point of the GUI and clicks there. */
    private void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (client.field_1755 != null) client.field_1755.method_25402(x, y, 0);
    }

    /** Draws the HUD and the open screen, with the mouse where it was last clicked, into a PNG. */
    public BufferedImage screenshot(File file) {
        BufferedImage image = new BufferedImage(client.method_22683().method_4489(), client.method_22683().method_4506(), BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image, (int) client.method_22683().method_4495());
        context.method_25294(0, 0, client.method_22683().method_4486(), client.method_22683().method_4502(), 0xFF3A5F3A);
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        try {
            if (file != null) ImageIO.write(image, "png", file);
        } catch (IOException e) {
            out.println("Cannot write " + file + ": " + e.getMessage());
        }
        return image;
    }
}
