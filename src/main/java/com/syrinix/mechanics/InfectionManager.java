package com.syrinix.mechanics;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;
import com.syrinix.utils.Logger;

import java.util.Arrays;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Infection mechanic — triggered by zombie bites.
 * Players have a chance of being infected when attacked by zombies.
 * Cured by the configured cure item (Golden Apple by default).
 *
 * SCALABILITY: Uses a single global BukkitTask for all infections.
 * Each tick skips players not flagged as infected.
 */
public class InfectionManager {

    private final SyriNixPlugin plugin;
    private BukkitTask task;
    private final Random random = new Random();

    // Config values
    private double infectionChance;
    private int infectionDuration;
    private double damagePerSecond;
    private Material cureItem;
    private String cureName;
    // Seconds the infection task has run, so whole percents add up to 100 over infectionDuration
    private long seconds;

    public InfectionManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        FileConfiguration c = plugin.getConfig();
        infectionChance = c.getDouble("mechanics.infection.infection-chance", 0.15);
        infectionDuration = c.getInt("mechanics.infection.infection-duration", 300);
        damagePerSecond = c.getDouble("mechanics.infection.damage-per-second", 0.5);

        String cureItemName = c.getString("mechanics.infection.cure-item", "GOLDEN_APPLE");
        // matchMaterial returns null for unknown names, so a misspelt cure item falls back to
        // GOLDEN_APPLE.
        cureItem = Material.matchMaterial(cureItemName);
        if (cureItem == null)
            cureItem = Material.GOLDEN_APPLE;
        // For example, GOLDEN_APPLE is named "Golden Apple".
        cureName = Arrays.stream(cureItem.name().split("_"))
                .map(plugin.getSkillManager()::formatSkillName).collect(Collectors.joining(" "));
    }

    public void startTask() {
        if (!plugin.getConfig().getBoolean("mechanics.infection.enabled", true))
            return;
        // This runs every 20 ticks (1 s) after a 1 s delay, so progress and damage advance once
        // per second.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickInfection, 20L, 20L);
        Logger.debug("Infection task started.");
    }

    public void stopTask() {
        // The task stays null when the mechanic is disabled, and then this does nothing.
        if (task != null)
            task.cancel();
    }

    /**
     * Attempts to infect a player after a zombie bite.
     *
     * @param player The player who was bitten
     */
    public void tryInfect(Player player) {
        if (player.hasPermission("syrinix.bypass.infection"))
            return;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // A second bite neither rerolls the chance nor resets the progress of an existing
        // infection.
        if (data.isInfected())
            return; // already infected

        // Blood Moon multiplies infection chance by 2.5
        boolean isBloodMoon = plugin.getEventManager().isEventActive()
                && plugin.getEventManager().getCurrentEvent().getId().equals("blood-moon");
        // With the default 0.15, Blood Moon gives 0.375. Any base chance of 0.4 or more makes
        // infection certain.
        double actualChance = isBloodMoon ? infectionChance * 2.5 : infectionChance;

        // nextDouble is in [0,1), so a chance of 0 never infects and a chance of 1 or more always
        // does.
        if (random.nextDouble() < actualChance) {
            data.setInfected(true);
            data.setInfectionProgress(0);
            plugin.getMessageManager().send(player, "mechanics.infection.infected");
            player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 0.8f, 1.2f);
            Logger.debug(player.getName() + " was infected by a zombie.");
        }
    }

    private void tickInfection() {
        seconds++;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
            if (!data.isInfected())
                continue;

            // Progress infection towards 100 over infectionDuration seconds, in whole percents
            int progressPerSecond = (int) (100 * seconds / infectionDuration - 100 * (seconds - 1) / infectionDuration);
            int newProgress = data.getInfectionProgress() + progressPerSecond;
            // Progress is capped at 100 so the fully-infected branch keeps firing every second.
            data.setInfectionProgress(Math.min(100, newProgress));

            applyInfectionEffects(player, data);
        }
    }

    private void applyInfectionEffects(Player player, PlayerData data) {
        int progress = data.getInfectionProgress();

        // Blur / nausea effect at infection stages
        player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 60, 0, true, false));

        if (progress >= 50) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 0, true, false));
        }

        if (progress >= 100) {
            // Fully infected — take damage every second
            player.damage(damagePerSecond);
            plugin.getMessageManager().sendActionBar(player,
                    "&4&l☣ INFECTED! &cEat a " + cureName + " to cure the infection! (" + progress + "%)");
            player.playSound(player.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 1.0f, 0.5f);
        } else if (progress >= 50) {
            plugin.getMessageManager().sendActionBar(player,
                    "&c☣ Infection spreading... &7(" + progress + "%) Eat a " + cureName + "!");
            // The sound plays on each second that progress stands on a multiple of 10. With the
            // default 300 s duration, that is three seconds in every thirty.
            if (progress % 10 == 0) {
                player.playSound(player.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 0.6f, 0.8f);
            }
        }
    }

    /**
     * Attempts to cure the player's infection with the cure item.
     *
     * @return true if cured
     */
    public boolean tryCure(Player player, Material item) {
        if (item != cureItem)
            return false;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (!data.isInfected())
            return false;

        data.setInfected(false);
        data.setInfectionProgress(0);

        // Remove negative potion effects
        player.removePotionEffect(PotionEffectType.NAUSEA);
        player.removePotionEffect(PotionEffectType.WEAKNESS);

        plugin.getMessageManager().send(player, "mechanics.infection.cured");
        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 0.7f, 1.0f);
        Logger.debug(player.getName() + " was cured of infection.");
        return true;
    }

    /**
     * Clears the player's infection.
     */
    public void clearInfection(Player player) {
        // Potion effects are left in place here. They expire within 3 s because the tick no longer
        // refreshes them.
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        data.setInfected(false);
        data.setInfectionProgress(0);
    }

    public Material getCureItem() {
        return cureItem;
    }
}
