package com.syrinix.managers;

import com.syrinix.SyriNixPlugin;
import com.syrinix.utils.Logger;

import java.io.File;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Loads messages from messages.yml and provides formatted sending utilities.
 */
public class MessageManager {

    private final SyriNixPlugin plugin;
    private FileConfiguration messages;
    private String prefix;

    public MessageManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadMessages();
    }

    /**
     * (Re)loads messages from messages.yml.
     */
    public void loadMessages() {
        // saveResource with replace=false only runs when the file is absent, so an edited
        // messages.yml is never overwritten on reload.
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
        // The prefix is colorized once per load, and the built-in default is used when
        // messages.yml has no "prefix" key.
        prefix = colorize(messages.getString("prefix", "&8[&cApocalypse&8] &r"));
        Logger.debug("Messages loaded from messages.yml");
    }

    // ─────────────────────────────────────────────
    //  Message Sending
    // ─────────────────────────────────────────────

    /**
     * Sends a formatted message to a player from messages.yml.
     *
     * @param player       Recipient
     * @param path         YAML path (e.g. "mechanics.thirst.warning")
     * @param replacements Key-value pairs for placeholder replacement (e.g. "%value%", "87")
     */
    public void send(Player player, String path, Map<String, String> replacements) {
        String raw = messages.getString(path);
        if (raw == null) {
            Logger.warn("Missing message at path: " + path);
            return;
        }
        raw = applyReplacements(raw, replacements);
        // The prefix is prepended after the replacements, so placeholder keys inside the prefix
        // are never substituted.
        raw = prefix + raw;
        // legacySection parses only section-sign codes, so the whole string goes through colorize
        // first.
        player.sendMessage(LegacyComponentSerializer.legacySection().deserialize(colorize(raw)));
    }

    /**
     * Sends a message without placeholder replacements.
     */
    public void send(Player player, String path) {
        send(player, path, Map.of());
    }

    /**
     * Broadcasts a message to all online players.
     */
    public void broadcast(String path, Map<String, String> replacements) {
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            send(p, path, replacements);
        }
    }

    public void broadcast(String path) {
        broadcast(path, Map.of());
    }

    /**
     * Sends an action bar message (above hotbar text).
     */
    public void sendActionBar(Player player, String message) {
        // This parser reads '&' codes directly, so callers and YAML text can pass '&' codes here
        // without colorize.
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(message);
        player.sendActionBar(component);
    }

    /**
     * Sends an action bar message from messages.yml with replacements.
     */
    public void sendActionBarPath(Player player, String path, Map<String, String> replacements) {
        String raw = messages.getString(path);
        if (raw == null) {
            Logger.warn("Missing action bar message at path: " + path);
            return;
        }
        raw = applyReplacements(raw, replacements);
        sendActionBar(player, raw);
    }

    // ─────────────────────────────────────────────
    //  Helpers
    // ─────────────────────────────────────────────

    /**
     * Retrieves a colorized message string with placeholders replaced.
     * Falls back to the path itself if the message is missing.
     */
    public String get(String path, Map<String, String> replacements) {
        // A missing path returns the path itself rather than null, and unlike send() it logs no
        // warning.
        String raw = messages.getString(path, path);
        return colorize(applyReplacements(raw, replacements));
    }

    /**
     * Retrieves a colorized message string without placeholder replacements.
     */
    public String get(String path) {
        return get(path, Map.of());
    }

    /**
     * Each key is replaced literally, at every occurrence, in map iteration order. A value that
     * contains another key may be replaced again, depending on that order.
     */
    private String applyReplacements(String text, Map<String, String> replacements) {
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    private String colorize(String text) {
        return Logger.colorize(text);
    }

    public String getPrefix() {
        return prefix;
    }
}
