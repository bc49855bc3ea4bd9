package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Loads player data on join, and on quit adds the session's ticks to play time, removes the
 * player's boss bars and saves and unloads their data. Stamina is reset on respawn.
 */
public class PlayerJoinListener implements Listener {

    private final SyriNixPlugin plugin;
    /**
     * Server tick at which each online player joined.
     */
    private final Map<UUID, Integer> joinTicks = new HashMap<>();

    public PlayerJoinListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // getOrCreate stores the current name, so a renamed player is saved under it.
        plugin.getPlayerDataManager().getOrCreate(player.getUniqueId(), player.getName());
        joinTicks.put(player.getUniqueId(), Bukkit.getCurrentTick());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // A player already online when the plugin enabled has no join tick, so that session is not
        // counted.
        Integer joinTick = joinTicks.remove(uuid);
        if (joinTick != null) {
            plugin.getPlayerDataManager().getPlayerData(uuid)
                    .addTicksPlayed(Bukkit.getCurrentTick() - joinTick);
        }

        plugin.getBossBarManager().removeAllBars(player);
        // Saves before dropping the data from the cache.
        plugin.getPlayerDataManager().unloadPlayer(uuid);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        plugin.getStaminaManager().resetStamina(event.getPlayer());
    }
}
