package com.syrinix.utils;

import com.syrinix.SyriNixPlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;

/**
 * Static helpers that reach the plugin through SyriNixPlugin.getInstance(), so warn, error
 * and debug need that instance to be set.
 */
public class Logger {

    /**
     * Parses & color codes such as &a into formatted text.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    public static void info(String message) {
        Bukkit.getConsoleSender().sendMessage(
            component("[SyriNix] " + message));
    }

    public static void warn(String message) {
        SyriNixPlugin.getInstance().getLogger().warning(message);
    }

    public static void error(String message) {
        SyriNixPlugin.getInstance().getLogger().severe(message);
    }

    public static void debug(String message) {
        // The flag is read on every call, so a changed config value applies without rebuilding
        // anything.
        if (SyriNixPlugin.getInstance().getConfig().getBoolean("general.debug", false)) {
            Bukkit.getConsoleSender().sendMessage(
                component("[SyriNix][DEBUG] " + message));
        }
    }

    /** Converts & color codes and returns a legacy string (§ codes). */
    public static String colorize(String message) {
        // Every '&' is replaced, including ones not followed by a color code. Null becomes "".
        return message == null ? "" : message.replace('&', '§');
    }

    /**
     * Converts a string containing legacy color codes (& notation) into an Adventure Component,
     * using the legacy ampersand serializer so & color codes are parsed correctly.
     */
    public static Component component(String message) {
        // Null becomes an empty component.
        return LEGACY.deserialize(message == null ? "" : message);
    }
}
