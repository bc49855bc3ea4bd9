/*
 * Loads spherical radiation zones from config and, every two seconds, raises the stored radiation
 * of each online player standing in one. loadConfig fills the zone list that radiationAt reads.
 * radiationAt returns the strongest falloff value among zones in the same world, and tickPlayers
 * adds that value to PlayerData, capped at 100. Players who fail the armor check also take damage
 * and get a sound and a Geiger readout. The task starts only if the feature was enabled at the
 * last loadConfig.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class RadiationZoneManager {

    private final SyriNixPlugin plugin;
    private final List<RadiationZone> zones = new ArrayList<>();
    private BukkitTask task;
    private boolean enabled;

    public RadiationZoneManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        enabled = plugin.getConfig().getBoolean("radiation-zones.enabled", true);
        // Clearing first makes a reload replace the zones instead of duplicating them.
        zones.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("radiation-zones.zones");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            String worldName = section.getString(key + ".world", "world");
            // A zone whose world is not loaded at this moment is skipped until the next
            // loadConfig.
            if (plugin.getServer().getWorld(worldName) == null) continue;
            double x = section.getDouble(key + ".center.x");
            double y = section.getDouble(key + ".center.y", 64);
            double z = section.getDouble(key + ".center.z");
            double radius = section.getDouble(key + ".radius", 100);
            double intensity = section.getDouble(key + ".intensity", 0.5);
            zones.add(new RadiationZone(key, new Location(plugin.getServer().getWorld(worldName), x, y, z), radius, intensity));
        }
    }

    public void startTask() {
        // If this is false, turning the feature on needs loadConfig and then startTask.
        if (!enabled) return;
        // 40 ticks is two seconds at the normal tick rate.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickPlayers, 40L, 40L);
    }

    public void stopTask() {
        if (task != null) task.cancel();
    }

    /**
     * Radiation falls linearly from full intensity at the centre to zero at the edge. For
     * intensity 0.5 and radius 100, a point 25 blocks out gives 0.5 * 0.75 = 0.375. Overlapping
     * zones do not add up; the highest one wins.
     */
    public double radiationAt(Location location) {
        double max = 0.0;
        for (RadiationZone zone : zones) {
            // Other-world zones are skipped before distance is taken, because Location.distance
            // throws when the two worlds differ.
            if (!zone.center().getWorld().equals(location.getWorld())) continue;
            double distance = zone.center().distance(location);
            if (distance <= zone.radius()) {
                double intensity = zone.intensity() * (1.0 - distance / zone.radius());
                max = Math.max(max, intensity);
            }
        }
        return max;
    }

    private void tickPlayers() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.hasPermission("syrinix.bypass.radiation")) continue;
            double radiation = radiationAt(player.getLocation());
            if (radiation <= 0) continue;
            PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
            // Exposure builds up even with the suit on; the suit only skips the damage, the sound
            // and the action bar.
            data.setRadiation(Math.min(100.0, data.getRadiation() + radiation));
            if (!hasRadiationSuit(player)) {
                // Damage scales with the local value: the default 1.0 at a value of 0.375 deals
                // 0.375 every two seconds.
                player.damage(plugin.getConfig().getDouble("radiation-zones.damage", 1.0) * radiation);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.4f, 1.8f);
                plugin.getMessageManager().sendActionBar(player, "&aGeiger: &cRadiation exposure " + String.format("%.1f", data.getRadiation()) + "%");
            }
        }
    }

    private boolean hasRadiationSuit(Player player) {
        // All four armor slots must be filled, but only the helmet and chestplate material names
        // are checked for GOLDEN.
        return player.getInventory().getHelmet() != null
                && player.getInventory().getChestplate() != null
                && player.getInventory().getLeggings() != null
                && player.getInventory().getBoots() != null
                && player.getInventory().getHelmet().getType().name().contains("GOLDEN")
                && player.getInventory().getChestplate().getType().name().contains("GOLDEN");
    }

    private record RadiationZone(String name, Location center, double radius, double intensity) {}
}
