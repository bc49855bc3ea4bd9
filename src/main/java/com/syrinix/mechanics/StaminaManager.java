/*
 * Keeps each player's stamina in PlayerData and turns it into slowness, warnings and a boss bar. A
 * timer started by startTask runs once a second: sprinting players lose stamina, everyone else
 * regains it, and the value is clamped to 0..maxStamina before the exhausted state and the bar are
 * applied. onPlayerAttack and onPlayerJump subtract fixed amounts between ticks, clamping only at
 * zero. loadConfig must run before startTask, because it sets enabled.
 */
package com.syrinix.mechanics;

import com.syrinix.SyriNixPlugin;
import com.syrinix.core.BossBarManager;
import com.syrinix.data.PlayerData;
import com.syrinix.utils.Logger;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stamina (Energy) system.
 * Sprinting, jumping and attacking drain stamina.
 * When stamina hits 0 the player is exhausted — movement is slowed.
 * Stamina regenerates over time when not sprinting.
 * Uses the single global task pattern for scalability.
 */
public class StaminaManager {

    private final SyriNixPlugin plugin;
    private BukkitTask task;
    /**
     * Set by loadConfig. startTask and the attack and jump hooks check it, but tickStamina does
     * not once the timer is running.
     */
    private boolean enabled;

    // Config values
    private double maxStamina;
    /**
     * The drain and regen rates are applied once per tick of the one-second timer, so they are
     * amounts per second.
     */
    private double sprintDrain;
    private double jumpDrain;
    private double attackDrain;
    private double regenRate;
    /**
     * Cast to int and used as the Slowness amplifier, so the default 1.0 gives amplifier 1
     * (Slowness II) and a value like 1.9 still gives 1.
     */
    private double exhaustedSlowdown;
    private boolean showBossBar;

    public StaminaManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        FileConfiguration c = plugin.getConfig();
        enabled = c.getBoolean("mechanics.stamina.enabled", true);
        maxStamina = c.getDouble("mechanics.stamina.max-stamina", 100.0);
        sprintDrain = c.getDouble("mechanics.stamina.sprint-drain", 2.0);
        jumpDrain = c.getDouble("mechanics.stamina.jump-drain", 3.0);
        attackDrain = c.getDouble("mechanics.stamina.attack-drain", 1.0);
        regenRate = c.getDouble("mechanics.stamina.regen-rate", 5.0);
        exhaustedSlowdown = c.getDouble("mechanics.stamina.exhausted-slowdown", 1.0);
        showBossBar = c.getBoolean("mechanics.stamina.show-boss-bar", true);
    }

    public void startTask() {
        if (!enabled)
            return;
        // A 20-tick delay and period make this run once a second.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickStamina, 20L, 20L);
        Logger.debug("Stamina system started.");
    }

    public void stopTask() {
        if (task != null)
            task.cancel();
    }

    private void tickStamina() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.hasPermission("syrinix.bypass.stamina"))
                continue;
            if (!isActiveWorld(player))
                continue;

            PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
            double stamina = data.getStamina();

            if (player.isSprinting()) {
                // Drain stamina
                double drain = sprintDrain;

                // Blood moon drains faster
                boolean isBloodMoon = plugin.getEventManager().isEventActive()
                        && plugin.getEventManager().getCurrentEvent().getId().equals("blood-moon");
                if (isBloodMoon)
                    drain *= 1.5;

                // Skill bonus: hunger reduction reduces stamina drain
                double reduction = plugin.getSkillManager().getHungerReduction(player) * 0.5;
                // Example: a sprintDrain of 2 becomes 3 during a blood moon. If getHungerReduction
                // returned 0.4, the reduction is 0.2 and the drain is 3 × 0.8 = 2.4.
                drain *= (1.0 - reduction);

                stamina -= drain;
            } else {
                // Regen when not sprinting
                double regen = regenRate;
                if (player.isSneaking())
                    regen *= 1.5; // bonus regen while crouching
                // With the default regenRate of 5, a crouching player regains 7.5 per second.
                stamina += regen;
            }

            // Keeps the value in range before storing it, e.g. 98 + 5 becomes 100 and 1 − 2.4
            // becomes 0.
            stamina = Math.max(0, Math.min(maxStamina, stamina));
            data.setStamina(stamina);

            // Warn player when low
            if (stamina > 0 && stamina <= maxStamina * 0.2) {
                if (player.isSprinting()) {
                    // Plays only for sprinting players at more than 0 and at most 20% of max,
                    // which is 20 with the default max of 100.
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.8f, 0.5f);
                }
            }

            // Exhausted state — slow down when stamina is depleted
            if (stamina <= 0) {
                // The 40-tick Slowness lasts longer than the one-second period, so it is renewed
                // on each tick while stamina stays at 0.
                player.setSprinting(false);
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40,
                        (int) exhaustedSlowdown, true, false));
                plugin.getMessageManager().sendActionBar(player,
                        "&c&l⚡ EXHAUSTED! &cStop sprinting to recover!");
            }

            if (showBossBar) {
                updateStaminaBar(player, stamina);
            }
        }
    }

    /**
     * Called when player attacks — drains extra stamina.
     */
    public void onPlayerAttack(Player player) {
        if (!enabled)
            return;
        if (player.hasPermission("syrinix.bypass.stamina"))
            return;
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Clamps only at zero because it only subtracts; the next tick applies the upper bound.
        double stamina = Math.max(0, data.getStamina() - attackDrain);
        data.setStamina(stamina);
    }

    /**
     * Called when player jumps — drains stamina.
     */
    public void onPlayerJump(Player player) {
        if (!enabled)
            return;
        if (player.hasPermission("syrinix.bypass.stamina"))
            return;
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        double stamina = Math.max(0, data.getStamina() - jumpDrain);
        data.setStamina(stamina);
    }

    /**
     * Resets stamina to max.
     */
    public void resetStamina(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        data.setStamina(maxStamina);
    }

    private void updateStaminaBar(Player player, double stamina) {
        BossBarManager bossBarManager = plugin.getBossBarManager();
        // At full stamina the bar is removed, so a resting player who reaches max no longer sees
        // it.
        if (stamina >= maxStamina) {
            bossBarManager.removeBar(player, "stamina");
            return;
        }

        float progress = (float) (stamina / maxStamina);
        BossBar.Color color;
        String icon;

        // With a max of 100, the bar is green above 60, yellow above 30 and red at 30 or below.
        if (stamina > maxStamina * 0.6) {
            color = BossBar.Color.GREEN;
            icon = "&a⚡";
        } else if (stamina > maxStamina * 0.3) {
            color = BossBar.Color.YELLOW;
            icon = "&e⚡";
        } else {
            color = BossBar.Color.RED;
            icon = "&c⚡";
        }

        // "%.0f" rounds to a whole number, so 2.4 shows as 2 and 7.5 as 8.
        String title = icon + " Stamina: " + String.format("%.0f", stamina) + "/" + String.format("%.0f", maxStamina);
        // updateBar receives only the title and progress, so the colour is updated on its own.
        if (bossBarManager.hasBar(player, "stamina")) {
            bossBarManager.updateBar(player, "stamina", title, progress);
            bossBarManager.updateColor(player, "stamina", color);
        } else {
            bossBarManager.showPermanent(player, "stamina", title, progress, color);
        }
    }

    public double getMaxStamina() {
        return maxStamina;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean isActiveWorld(Player player) {
        // The list is read from config on each call, and the world name must match an entry
        // exactly, including case.
        return plugin.getConfig().getStringList("general.active-worlds").contains(player.getWorld().getName());
    }
}
