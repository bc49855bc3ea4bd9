// The host part of the stand-in for the Paper server, written for this project (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import org.yaml.snakeyaml.Yaml;

/**
 * Plays the server for one plug-in: loads it from its plugin.yml into a server with a world
 * named "world", enables it, and reads console lines:
 * <pre>
 *   &lt;player&gt; /&lt;command&gt; [args]   the player (joining the first time the name is used) runs a command
 *   /&lt;command&gt; [args]            the console runs a command
 *   op &lt;player&gt;                  makes the player an operator
 *   click &lt;player&gt; &lt;slot&gt;         the player clicks a slot of the menu they have open
 *   tab &lt;player&gt; /&lt;command&gt; [args]  prints the suggestions Tab shows the player for the last word
 *   tick [n]                     runs n server ticks (20 a second), 1 when n is left out
 *   quit &lt;player&gt;                the player leaves
 * </pre>
 * At the end of input the plug-in is disabled.
 */
public class Launcher {
    private final File folder;
    private final Server server;
    private JavaPlugin plugin;

    public Launcher(File folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
        Bukkit.setServer(server);
        server.createWorld("world");
    }

    /** java -jar server-standin-launcher.jar &lt;plugin.jar&gt; [server folder, default run] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar server-standin-1.0-launcher.jar <plugin.jar> [server folder]");
            System.exit(2);
        }
        Launcher launcher = new Launcher(new File(args.length > 1 ? args[1] : "run"), System.out);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Launcher.class.getClassLoader());
        launcher.enable(loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            launcher.handle(line);
        }
        launcher.disable();
    }

    public Server server() { return server; }

    public JavaPlugin plugin() { return plugin; }

    /** Reads plugin.yml through the loader, registers its commands and permissions, enables the main class. */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml found");
            // Read as plain maps: permission names hold dots, which configuration paths would split.
            description = map(new Yaml().load(in));
        }
        PluginMeta meta = new PluginMeta(String.valueOf(description.get("name")),
                String.valueOf(description.get("version")), String.valueOf(description.get("main")));
        plugin = (JavaPlugin) Class.forName(meta.getMainClass(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, meta, new File(folder, "plugins/" + meta.getName()), logger(meta.getName()));

        map(description.get("permissions")).forEach((permission, settings) -> server.setPermissionDefault(
                permission, String.valueOf(map(settings).getOrDefault("default", "op"))));
        map(description.get("commands")).forEach((name, settings) -> {
            Object usage = map(settings).get("usage");
            Object aliases = map(settings).get("aliases");
            List<String> aliasNames = aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                    : aliases == null ? List.of() : List.of(aliases.toString());
            server.registerCommand(new PluginCommand(name, usage == null ? null : usage.toString(),
                    plugin), aliasNames);
        });
        server.getPluginManager().addPlugin(plugin);
        server.print("Enabling " + meta.getName() + " v" + meta.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables the plug-in, then drops its tasks and listeners. */
    public void disable() {
        server.print("Disabling " + plugin.getName());
        plugin.setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        server.getPluginManager().unregisterAll(plugin);
    }

    /** The online player of that name, joining them first when they are not online. */
    public Player player(String name) {
        Player player = server.getPlayerExact(name);
        return player != null ? player : server.join(name);
    }

    /** Carries out one console line; an error is printed and the next line still runs. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].isEmpty() || words[0].startsWith("#")) return;
            if (words[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                Player player = player(words[0]);
                server.dispatchCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
            } else if (words[0].equals("op") && words.length == 2) {
                server.setOp(words[1], true);
                server.print("Made " + words[1] + " a server operator");
            } else if (words[0].equals("tick")) {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) server.tick();
            } else if (words[0].equals("quit") && words.length == 2) {
                Player player = server.getPlayerExact(words[1]);
                if (player != null) server.quit(player);
            } else if (words[0].equals("tab") && words.length > 2 && words[2].startsWith("/")) {
                Player player = player(words[1]);
                List<String> suggestions = server.tabComplete(player, line.substring(line.indexOf('/') + 1));
                server.print(player.getName() + " | suggestions: " + String.join(", ", suggestions));
            } else if (words[0].equals("click") && words.length == 3) {
                click(player(words[1]), Integer.parseInt(words[2]));
            } else {
                server.print("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("error: " + e);
        }
    }

    /** A click that no plug-in cancels picks the item up into the player's own inventory. */
    public void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print(player.getName() + " has no menu open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(event);
        Inventory top = view.getTopInventory();
        if (!event.isCancelled() && slot < top.getSize() && top.getItem(slot) != null) {
            ItemStack taken = top.getItem(slot);
            top.setItem(slot, null);
            player.getInventory().addItem(taken);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
        return logger;
    }
}
