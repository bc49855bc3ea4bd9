package com.syrinix;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * Starts the plug-in in the server stand-in as its launcher does, and drives it with the
 * launcher's console lines. Every test fails if any line ended in an error.
 */
abstract class PluginTest {
    @TempDir
    File folder;
    Launcher host;
    SyriNixPlugin plugin;
    Server server;
    World world;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Enables the plug-in with the bundled config, changed at the given paths first. */
    SyriNixPlugin start(Map<String, Object> settings) throws Exception {
        if (!settings.isEmpty()) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(new InputStreamReader(
                    getClass().getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
            settings.forEach(config::set);
            config.save(new File(folder, "plugins/SyriNix/config.yml"));
        }
        host = new Launcher(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server = host.server();
        world = server.getWorld("world");
        plugin = (SyriNixPlugin) host.enable(getClass().getClassLoader());
        return plugin;
    }

    SyriNixPlugin start() throws Exception {
        return start(Map.of());
    }

    /** Runs console lines, such as "Steve /skills", "tick 20" or "click Steve 10". */
    void run(String... lines) {
        for (String line : lines) host.handle(line);
    }

    Player player(String name) {
        return host.player(name);
    }

    Player op(String name) {
        run("op " + name);
        return player(name);
    }

    /** The lines shown to the player since the last call. */
    List<String> news(Player player) {
        List<String> lines = List.copyOf(player.shown());
        player.shown().clear();
        return lines;
    }

    Zombie zombie(double x, double z) {
        return (Zombie) world.spawnEntity(new Location(world, x, 64, z), EntityType.ZOMBIE);
    }

    List<Zombie> zombies() {
        return world.getEntities().stream().filter(e -> e instanceof Zombie).map(e -> (Zombie) e).toList();
    }

    void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void stopAndCheck() {
        if (host != null && plugin.isEnabled()) host.disable();
        assertFalse(printed().contains("error: "), printed());
    }
}
