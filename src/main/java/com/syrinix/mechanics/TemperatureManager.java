package com.syrinix.mechanics;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;
import com.syrinix.managers.MessageManager;
import com.syrinix.utils.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Temperature system.
 * Players have an internal body temperature affected by:
 * - Biome (configured per-biome modifiers)
 * - Altitude (higher = colder)
 * - Time of day (night = colder)
 * - Storms (colder)
 * - Indoor (insulated by blocks)
 *
 * Extreme temps deal damage + apply debuffs.
 *
 * SCALABILITY: All players are processed in a single global task.
 * Temperature is only recalculated every N ticks.
 */
public class TemperatureManager {

    private final SyriNixPlugin plugin;
    private BukkitTask task;

    // Biome temperature modifiers: biome name → degrees offset from the base temperature
    // Positive = warmer, Negative = colder
    private final Map<String, Double> biomeModifiers = new HashMap<>();

    // Config values
    private double comfortableMin;
    private double comfortableMax;
    private double damagePerSecond;
    private double minTemp;
    private double maxTemp;
    private int updateInterval;

    public TemperatureManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        FileConfiguration c = plugin.getConfig();
        comfortableMin = c.getDouble("mechanics.temperature.comfortable-min", 10.0);
        comfortableMax = c.getDouble("mechanics.temperature.comfortable-max", 35.0);
        damagePerSecond = c.getDouble("mechanics.temperature.damage-per-second", 0.5);
        minTemp = c.getDouble("mechanics.temperature.min-temp", -20.0);
        maxTemp = c.getDouble("mechanics.temperature.max-temp", 50.0);
        updateInterval = c.getInt("mechanics.temperature.update-interval", 100);

        // Load biome modifiers
        biomeModifiers.clear();
        ConfigurationSection biomeSection = c.getConfigurationSection("mechanics.temperature.biome-modifiers");
        if (biomeSection != null) {
            for (String biome : biomeSection.getKeys(false)) {
                // Keys are stored upper-case to match the upper-cased biome key looked up in
                // calculateTemperature.
                biomeModifiers.put(biome.toUpperCase(Locale.ROOT), biomeSection.getDouble(biome));
            }
        }
    }

    public void startTask() {
        if (!plugin.getConfig().getBoolean("mechanics.temperature.enabled", true))
            return;
        // The interval is both the delay and the period. Effects and damage apply once per update,
        // which is every 5 s at the default of 100 ticks, so the damage covers the whole interval
        // and the effects last until the next update.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::updateAllPlayers, updateInterval,
                updateInterval);
        Logger.debug("Temperature task started (interval: " + updateInterval + " ticks)");
    }

    public void stopTask() {
        if (task != null)
            task.cancel();
    }

    private void updateAllPlayers() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.hasPermission("syrinix.bypass.temperature"))
                continue;
            if (!isActiveWorld(player))
                continue;
            updatePlayerTemperature(player);
        }
    }

    private void updatePlayerTemperature(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        float temp = calculateTemperature(player);
        data.setTemperature(temp);

        applyTemperatureEffects(player, temp);
    }

    /**
     * Calculates the player's current body temperature.
     */
    public float calculateTemperature(Player player) {
        double temp = 20.0; // base (room temperature)

        // Biome modifier
        Biome biome = player.getLocation().getBlock().getBiome();
        // Only the key path is used, so "minecraft:plains" is looked up as "PLAINS". Unlisted
        // biomes add 0.
        String biomeName = biome.getKey().getKey().toUpperCase(Locale.ROOT);
        double biomeBonus = biomeModifiers.getOrDefault(biomeName, 0.0);
        temp += biomeBonus;

        // Altitude — colder above sea level (Y > 63)
        double altitude = player.getLocation().getY();
        double seaLevel = 63.0;
        if (altitude > seaLevel) {
            // For example, Y = 163 lowers the temperature by 10.
            temp -= (altitude - seaLevel) / 10.0; // -1°C per 10 blocks above sea level
        }

        // Time of day — night is colder
        long worldTime = player.getWorld().getTime();
        // Night is world time strictly between 13000 and 23000.
        if (worldTime > 13000 && worldTime < 23000) {
            temp -= 5.0; // Night penalty
        }

        // Rain/storm — cold
        if (player.getWorld().hasStorm()) {
            // hasStorm is a world-wide flag, so the penalty applies in every biome, including ones
            // where no rain falls.
            temp -= 8.0;
        }

        // Indoor check — solid roof overhead
        if (isIndoors(player)) {
            // This runs after every other modifier and halves the distance to 22. For example, 2
            // becomes 12 and 40 becomes 31.
            temp += (22.0 - temp) * 0.5; // Move temperature 50% towards comfort level (22°C)
        }

        // Clamp to configured limits
        temp = Math.max(minTemp, Math.min(maxTemp, temp));
        return (float) temp;
    }

    private void applyTemperatureEffects(Player player, float temp) {
        MessageManager msgs = plugin.getMessageManager();

        if (temp <= comfortableMin) {
            // Too cold
            double coldness = (comfortableMin - temp) / (comfortableMin - minTemp); // 0–1
            if (coldness > 0.7) {
                msgs.sendActionBar(player, "&b&l❄ FREEZING! &bYou are dangerously cold!");
                player.damage(damagePerSecond * coldness * updateInterval / 20.0);
                player.addPotionEffect(
                        new PotionEffect(PotionEffectType.SLOWNESS, updateInterval + 20, 1, true, false));
            } else if (coldness > 0.3) {
                msgs.sendActionBar(player, "&bYou feel cold. Move to a warmer area.");
                player.addPotionEffect(
                        new PotionEffect(PotionEffectType.SLOWNESS, updateInterval + 20, 0, true, false));
            }
        } else if (temp >= comfortableMax) {
            // Too hot
            double heat = (temp - comfortableMax) / (maxTemp - comfortableMax); // 0–1
            if (heat > 0.7) {
                msgs.sendActionBar(player, "&c&lSCORCHING! &cThe heat is burning you alive!");
                player.damage(damagePerSecond * heat * updateInterval / 20.0);
                player.addPotionEffect(
                        new PotionEffect(PotionEffectType.HUNGER, updateInterval + 20, 0, true, false));
            } else if (heat > 0.3) {
                msgs.sendActionBar(player, "&6You feel uncomfortably hot. Seek shade.");
            }
        }
        // else: comfortable — no effects
    }

    /**
     * Simple indoor check: is there a solid roof within 4 blocks?
     */
    private boolean isIndoors(Player player) {
        Location loc = player.getLocation();
        // Only the four blocks directly above the block at the player's feet are checked.
        for (int i = 1; i <= 4; i++) {
            Block above = loc.getWorld().getBlockAt(
                    loc.getBlockX(), loc.getBlockY() + i, loc.getBlockZ());
            if (!above.getType().isAir() && above.getType().isSolid()) {
                return true;
            }
        }
        return false;
    }

    private boolean isActiveWorld(Player player) {
        return plugin.getConfig().getStringList("general.active-worlds")
                .contains(player.getWorld().getName());
    }
}
