/*
 * Builds the five-row admin menu. It has buttons to start or stop each event, reload the config,
 * toggle debug mode and stop events, plus a status item and a close button. Each lore line is
 * built at the moment the menu opens, so every handler that changes state calls open again to
 * redraw it. The event buttons all go through toggleEvent, which allows only one running event at
 * a time.
 */
package com.syrinix.gui;

import com.syrinix.SyriNixPlugin;
import com.syrinix.events.ApocalypseEvent;
import com.syrinix.utils.Logger;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class AdminGui {

    private final SyriNixPlugin plugin;

    public AdminGui(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player admin) {
        // Five rows give slots 0 to 44, so slot 40 is the middle of the bottom row.
        GuiManager.Menu menu = plugin.getGuiManager().createMenu("&4&l⚙ Admin Panel", 5);

        // ── Row 2: Event Triggers ─────────────────────────────────
        menu.setItem(10, Material.WITHER_SKELETON_SKULL, "&4&lBlood Moon",
                List.of("&7Click to start a Blood Moon event.", "",
                        getEventStatus("blood-moon")),
                p -> { toggleEvent(p, "blood-moon"); });

        // The lore from getEventStatus is fixed when the menu is built, so it can be out of date
        // until the menu reopens.
        menu.setItem(12, Material.LIME_DYE, "&2&lToxic Rain",
                List.of("&7Click to start Toxic Rain.", "",
                        getEventStatus("toxic-rain")),
                p -> { toggleEvent(p, "toxic-rain"); });

        menu.setItem(14, Material.ZOMBIE_HEAD, "&e&lZombie Horde",
                List.of("&7Click to spawn a Zombie Horde.", "",
                        getEventStatus("zombie-horde")),
                p -> { toggleEvent(p, "zombie-horde"); });

        menu.setItem(16, Material.CHEST, "&6&lSupply Drop",
                List.of("&7Click to trigger a Supply Drop.", "",
                        getEventStatus("supply-drop")),
                p -> { toggleEvent(p, "supply-drop"); });

        // ── Row 3: Utility ───────────────────────────────────────
        menu.setItem(20, Material.COMMAND_BLOCK, "&a&lReload Config",
                List.of("", "&7Reload all configuration files",
                        "&7without restarting the server.", "",
                        "&e▸ Click to reload"),
                p -> {
                    // After reloading, the menu is closed rather than redrawn.
                    plugin.reloadPluginConfiguration();
                    p.sendMessage(Logger.component("&a[SyriNix] Configuration reloaded!"));
                    p.closeInventory();
                });

        // This value decides only the icon and lore; the click handler reads the setting again, so
        // an older menu still flips the current value.
        boolean debugMode = plugin.getConfig().getBoolean("general.debug", false);
        menu.setItem(22,
                debugMode ? Material.REDSTONE_TORCH : Material.TORCH,
                debugMode ? "&c&lDebug: &aON" : "&c&lDebug: &7OFF",
                List.of("", "&7Toggle debug logging.", "",
                        debugMode ? "&aDebug messages are visible." : "&7Debug messages are hidden.", "",
                        "&e▸ Click to toggle"),
                p -> {
                    boolean current = plugin.getConfig().getBoolean("general.debug", false);
                    // Only the loaded configuration is changed; nothing here writes it to disk.
                    plugin.getConfig().set("general.debug", !current);
                    p.sendMessage(Logger.component("&a[SyriNix] Debug mode: " + (!current ? "&aENABLED" : "&cDISABLED")));
                    // Reopening redraws the torch icon and lore to match the new value.
                    open(p); // refresh
                });

        menu.setItem(24, Material.TNT, "&4&l⚠ Stop All Events",
                List.of("", "&7Immediately stop any active event.", "",
                        "&c▸ Click to stop"),
                p -> {
                    // The reply is sent even when no event was running.
                    plugin.getEventManager().stopCurrentEvent();
                    p.sendMessage(Logger.component("&a[SyriNix] All events stopped."));
                    open(p);
                });

        // ── Stats Info ────────────────────────────────────────────
        int onlinePlayers = plugin.getServer().getOnlinePlayers().size();
        // Counts cached player records, which can differ from the number of players online.
        int tracked = plugin.getPlayerDataManager().getCache().size();
        String activeEvent = plugin.getEventManager().isEventActive()
                ? plugin.getEventManager().getCurrentEvent().getDisplayName() : "None";

        // No click handler is passed, so this item only displays information.
        menu.setItem(31, Material.NETHER_STAR, "&d&lPlugin Status",
                List.of("",
                        "&7Version: &f" + plugin.getPluginMeta().getVersion(),
                        "&7Online Players: &f" + onlinePlayers,
                        "&7Tracked Players: &f" + tracked,
                        "&7Active Event: &f" + activeEvent,
                        "&7Debug Mode: &f" + (debugMode ? "&aON" : "&cOFF"),
                        "",
                        "&8SyriNix v2"));

        // ── Close ─────────────────────────────────────────────────
        menu.setItem(40, Material.BARRIER, "&c&lClose",
                List.of("&7Click to close"),
                HumanEntity::closeInventory);

        menu.fillBorder(Material.BLACK_STAINED_GLASS_PANE);
        menu.open(admin);
    }

    /**
     * An active event with the same id is stopped, and an active event with a different id blocks
     * the request. With nothing active, triggerEvent is called, and a false result is reported as
     * a failure. In every case, the menu is redrawn afterwards.
     */
    private void toggleEvent(Player admin, String eventId) {
        if (plugin.getEventManager().isEventActive()) {
            ApocalypseEvent current = plugin.getEventManager().getCurrentEvent();
            if (current.getId().equals(eventId)) {
                plugin.getEventManager().stopCurrentEvent();
                admin.sendMessage(Logger.component("&a[SyriNix] &eEvent stopped: " + eventId));
            } else {
                admin.sendMessage(Logger.component("&c[SyriNix] &eCannot start &c" + eventId
                        + "&e, event &c" + current.getId() + "&e is already running. Stop it first."));
            }
        } else {
            boolean started = plugin.getEventManager().triggerEvent(eventId);
            admin.sendMessage(Logger.component(started
                    ? "&a[SyriNix] &eEvent started: " + eventId
                    : "&c[SyriNix] &cFailed to start: " + eventId));
        }
        open(admin);
    }

    /**
     * Gives one of three labels: active for this id, blocked by another event, or ready.
     */
    private String getEventStatus(String eventId) {
        if (plugin.getEventManager().isEventActive()) {
            ApocalypseEvent current = plugin.getEventManager().getCurrentEvent();
            if (current.getId().equals(eventId)) {
                return "&a✔ ACTIVE (click to stop)";
            }
            return "&c⚠ Another event is running";
        }
        return "&7● Ready (click to start)";
    }
}
