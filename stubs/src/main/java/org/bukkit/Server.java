// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: worlds, online players, operators, commands, permissions, scheduler and plug-ins.
 * Time moves only when {@link #tick()} is called, 20 ticks a game second. What players and the
 * console are shown is printed to the output stream.
 */
public class Server {
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private int currentTick;

    public Server(PrintStream out) {
        this.out = out;
    }

    /** A component as the plain text a player reads, without colour codes. */
    public static String plain(Component component) {
        if (component == null) return "";
        return PlainTextComponentSerializer.plainText().serialize(component).replaceAll("§.", "");
    }

    public void print(String line) { out.println(line); }

    // ── Worlds and entities ──

    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public World getWorld(String name) { return worlds.get(name); }

    public World getWorld(UUID uid) {
        return worlds.values().stream().filter(w -> w.getUID().equals(uid)).findFirst().orElse(null);
    }


    public Entity getEntity(UUID uuid) {
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(uuid)) return entity;
            }
        }
        return null;
    }

    // ── Players ──

    /** A player connects at the first world's spawn; plug-ins hear a PlayerJoinEvent. */
    public Player join(String name) {
        World world = worlds.values().iterator().next();
        Player player = new Player(this, name, world.getSpawnLocation());
        players.put(player.getUniqueId(), player);
        world.addEntity(player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Plug-ins hear a PlayerQuitEvent while the player is still online, then the player leaves. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.getWorld().removeEntity(player);
        player.setOnline(false);
        player.closeInventory();
        print(player.getName() + " left the game");
    }

    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayer(UUID uuid) { return players.get(uuid); }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public boolean isOp(String name) { return operators.contains(name.toLowerCase(Locale.ROOT)); }

    public void setOp(String name, boolean op) {
        if (op) operators.add(name.toLowerCase(Locale.ROOT)); else operators.remove(name.toLowerCase(Locale.ROOT));
    }

    // ── Permissions and commands ──

    /** A permission's default from plugin.yml: true, false, op or not op. */
    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission, value); }

    /** Resolved from the permission's default and the sender's op status; undeclared ones need op. */
    public boolean hasPermission(CommandSender sender, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !sender.isOp();
            default -> sender.isOp();
        };
    }

    public void registerCommand(PluginCommand command, List<String> aliases) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line (without the slash) as the sender would type it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The suggestions for the last word of a command line (without the slash), as Tab asks for them. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    // ── Services ──

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public int getCurrentTick() { return currentTick; }
    public WorldBorder createWorldBorder() { return new WorldBorder(); }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    /** One server tick: due tasks run, then each world moves on. */
    public void tick() {
        currentTick++;
        scheduler.tick(currentTick);
        for (World world : new ArrayList<>(worlds.values())) world.tick();
    }
}
