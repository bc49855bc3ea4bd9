package com.syrinix.mechanics;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;
import com.syrinix.utils.Logger;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Thirst system.
 * Thirst runs from 0 to 20 and starts full. It falls by one every decrease interval.
 * At or below the warning level the player is warned, and at 0 the player takes damage
 * every interval. Drinking a potion (a water bottle is one) restores thirst.
 *
 * SCALABILITY: All players are processed in a single global task.
 */
public class ThirstManager {

    /**
     * PlayerData clamps thirst to 0..20, so 20 is the most a player can hold.
     */
    private static final int MAX_THIRST = 20;

    private final SyriNixPlugin plugin;

    // Config values
    private int decreaseInterval;
    private int warningLevel;
    private double damage;
    private int drinkRestore;

    public ThirstManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        FileConfiguration c = plugin.getConfig();
        decreaseInterval = c.getInt("mechanics.thirst.decrease-interval", 30);
        warningLevel = c.getInt("mechanics.thirst.warning-level", 6);
        damage = c.getDouble("mechanics.thirst.damage", 1.0);
        drinkRestore = c.getInt("mechanics.thirst.drink-restore", 6);
    }

    public void startTask() {
        if (!plugin.getConfig().getBoolean("mechanics.thirst.enabled", true))
            return;
        // The interval is in seconds and is both the delay and the period. The default 30 gives
        // 600 ticks. The period is fixed when the task starts, so a reload does not change it.
        long period = decreaseInterval * 20L;
        plugin.getServer().getScheduler().runTaskTimer(plugin, this::updateAllPlayers, period, period);
        Logger.debug("Thirst task started (interval: " + decreaseInterval + " s)");
    }

    private void updateAllPlayers() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.hasPermission("syrinix.bypass.thirst"))
                continue;
            if (!isActiveWorld(player))
                continue;
            updatePlayerThirst(player);
        }
    }

    private void updatePlayerThirst(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // setThirst floors at 0, so a player already at 0 stays there and keeps taking damage.
        data.setThirst(data.getThirst() - 1);
        int thirst = data.getThirst();

        if (thirst <= warningLevel) {
            plugin.getMessageManager().send(player, "mechanics.thirst.warning",
                    Map.of("%value%", String.valueOf(thirst)));
        }
        if (thirst <= 0) {
            player.damage(damage);
        }
    }

    /**
     * Restores thirst when the item drunk is a potion, water bottles included. Any other item
     * does nothing.
     *
     * @return true if thirst was restored
     */
    public boolean tryDrink(Player player, Material item) {
        if (item != Material.POTION)
            return false;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // setThirst caps the result at 20.
        data.setThirst(data.getThirst() + drinkRestore);
        plugin.getMessageManager().send(player, "mechanics.thirst.drink",
                Map.of("%value%", String.valueOf(data.getThirst())));
        return true;
    }

    public int getMaxThirst() {
        return MAX_THIRST;
    }

    private boolean isActiveWorld(Player player) {
        return plugin.getConfig().getStringList("general.active-worlds")
                .contains(player.getWorld().getName());
    }
}
