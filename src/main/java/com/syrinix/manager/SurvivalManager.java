/*
 * Runs a once-per-second loop over online players that applies bleeding damage, cuts max health
 * while infected and drifts radiation up or down by location, all stored in PlayerData. addBleed
 * starts or extends bleeding. tryUseMedicine lets the configured items stop bleeding, clear
 * infection through the infection manager, or refill stamina with buffs. loadConfig caches most
 * settings, but the infection penalty and radiation damage are read on every tick. The radiation
 * field is also the one RadiationZoneManager raises.
 */
package com.syrinix.manager;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class SurvivalManager {

    private final SyriNixPlugin plugin;
    private BukkitTask task;
    private boolean bleedingEnabled;
    private boolean radiationEnabled;
    private double bleedDamage;
    private int bleedDuration;
    private Material bandageItem;
    private Material antibioticItem;
    private Material adrenalineItem;

    public SurvivalManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * Item names go through material(), which falls back to the default when a name is unknown.
     */
    public void loadConfig() {
        this.bleedingEnabled = plugin.getConfig().getBoolean("survival.bleeding.enabled", true);
        this.radiationEnabled = plugin.getConfig().getBoolean("survival.radiation.enabled", true);
        this.bleedDamage = plugin.getConfig().getDouble("survival.bleeding.damage", 0.10);
        this.bleedDuration = plugin.getConfig().getInt("survival.bleeding.duration", 300);
        this.bandageItem = material("survival.medicine.bandage-item", Material.PAPER);
        this.antibioticItem = material("survival.medicine.antibiotic-item", Material.SUSPICIOUS_STEW);
        this.adrenalineItem = material("survival.medicine.adrenaline-item", Material.RABBIT_STEW);
    }

    public void startTask() {
        // The 20-tick period makes the counters in tickBleeding count seconds.
        this.task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    public void stopTask() {
        if (task != null) task.cancel();
    }

    public void addBleed(Player player, int stacks) {
        if (!bleedingEnabled || player.hasPermission("syrinix.bypass.bleeding")) return;
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Stacks are capped at 5, so 4 stacks plus 3 gives 5. The timer is only raised to at least
        // bleedDuration and never shortened by a new wound.
        data.setBleedingStacks(Math.min(5, data.getBleedingStacks() + stacks));
        data.setBleedingSecondsRemaining(Math.max(data.getBleedingSecondsRemaining(), bleedDuration));
        plugin.getMessageManager().sendActionBar(player, "&cBleeding! Use a bandage to stop the wound.");
    }

    public boolean tryUseMedicine(Player player, Material item) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Each branch needs the matching item and a condition, so a bandage with no bleeding falls
        // through and the method returns false. If two items share a material, the first branch
        // whose condition holds wins.
        if (item == bandageItem && data.getBleedingStacks() > 0) {
            data.setBleedingStacks(0);
            data.setBleedingSecondsRemaining(0);
            plugin.getMessageManager().sendActionBar(player, "&aBleeding stopped.");
            return true;
        }
        if (item == antibioticItem && data.isInfected()) {
            plugin.getInfectionManager().clearInfection(player);
            plugin.getMessageManager().sendActionBar(player, "&aAntibiotics fought back the infection.");
            return true;
        }
        // Adrenaline has no condition: full stamina plus 160 ticks (8 seconds) of Speed II and
        // Strength I.
        if (item == adrenalineItem) {
            data.setStamina(plugin.getStaminaManager().getMaxStamina());
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 160, 1, true, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 160, 0, true, false));
            plugin.getMessageManager().sendActionBar(player, "&eAdrenaline surges through you.");
            return true;
        }
        return false;
    }

    private void tick() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
            tickBleeding(player, data);
            tickInfectionPenalty(player, data);
            tickRadiation(player, data);
        }
    }

    private void tickBleeding(Player player, PlayerData data) {
        if (!bleedingEnabled || data.getBleedingStacks() <= 0) return;
        // The timer is decremented before the checks. With 300 seconds, damage lands at 270, 240,
        // down to 30, nine hits of 0.10 per stack. At 0, bleeding ends without a hit.
        data.setBleedingSecondsRemaining(data.getBleedingSecondsRemaining() - 1);
        if (data.getBleedingSecondsRemaining() <= 0) {
            data.setBleedingStacks(0);
            return;
        }
        if (data.getBleedingSecondsRemaining() % 30 == 0) {
            player.damage(bleedDamage * data.getBleedingStacks());
            plugin.getMessageManager().sendActionBar(player, "&cBleeding: " + data.getBleedingStacks() + " wound(s)");
        }
    }

    private void tickInfectionPenalty(Player player, PlayerData data) {
        AttributeInstance max = player.getAttribute(Attribute.MAX_HEALTH);
        if (max == null) return;
        // The uninfected max is fixed at 20 and written back on every tick, overriding any other
        // change to the base value.
        double baseline = 20.0;
        if (!data.isInfected()) {
            if (Math.abs(max.getBaseValue() - baseline) > 0.01) max.setBaseValue(baseline);
            return;
        }
        double penalty = plugin.getConfig().getDouble("survival.infection.max-hp-penalty-per-stack", 0.05);
        // Stacks are infectionProgress / 20, at least 1. With penalty 0.05 and progress 60 that is
        // 3 stacks, 15%, so the max is 17.0. The 50% cap and the floor of 10 meet at the same
        // value.
        double next = Math.max(10.0, baseline * (1.0 - Math.min(0.50, penalty * Math.max(1, data.getInfectionProgress() / 20))));
        max.setBaseValue(next);
        // Current health is pulled down so it never sits above the new max.
        if (player.getHealth() > next) player.setHealth(next);
    }

    private void tickRadiation(Player player, PlayerData data) {
        if (!radiationEnabled) return;
        String worldName = player.getWorld().getName().toLowerCase();
        // Wasteland means a world name containing "waste" (any case) or a biome key containing
        // "badlands" at the player's block.
        boolean inWasteland = worldName.contains("waste") || player.getLocation().getBlock().getBiome().getKey().getKey().contains("badlands");
        if (inWasteland) {
            // Radiation rises 0.25 per second in wasteland and falls 0.10 elsewhere, clamped to
            // 0..100. Starting from 0, it takes 240 seconds to reach 60.
            data.setRadiation(Math.min(100.0, data.getRadiation() + 0.25));
        } else {
            data.setRadiation(Math.max(0.0, data.getRadiation() - 0.10));
        }
        // Damage applies only on ticks where the truncated value is a multiple of 10 at or above
        // 60. Rising through 60.0, 60.25, 60.5 and 60.75 gives four hits before 61.
        if (data.getRadiation() >= 60 && ((int) data.getRadiation()) % 10 == 0) {
            player.damage(plugin.getConfig().getDouble("survival.radiation.damage", 0.25));
        }
    }

    private Material material(String path, Material fallback) {
        Material material = Material.matchMaterial(plugin.getConfig().getString(path, fallback.name()));
        // Unknown names fall back rather than returning null.
        return material == null ? fallback : material;
    }
}
