/*
 * Runs a timed toxic storm in one world, with its settings read from the plugin config when it
 * starts. onStart stores the duration in both totalDuration and the countdown, starts the storm,
 * and gives each player a title, sounds and a boss bar. Each tick lowers the countdown by one
 * second, updates the bars, and harms non-bypass players who are standing in rain. When the
 * countdown reaches zero, tick asks the event manager to stop the event. onStop clears the
 * weather, effects and bars, then awards survival XP to the players still in the world.
 */
package com.syrinix.events;

import com.syrinix.SyriNixPlugin;

import java.time.Duration;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Config-driven storm event. The weather length is the duration in seconds times 20 game ticks.
 */
public class ToxicRainEvent extends ApocalypseEvent {

    /**
     * Health removed from an exposed player on each tick, not spread over the second.
     */
    private double damagePerSecond;
    private int slownessLevel;
    private boolean poisonEnabled;
    /**
     * Kept apart from the countdown so that tick can divide by the starting length.
     */
    private int totalDuration;

    public ToxicRainEvent(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public String getId() { return "toxic-rain"; }

    @Override
    public String getDisplayName() { return "Toxic Rain"; }

    @Override
    protected void onStart(World world) {
        // Each setting falls back to its default when the key is absent, for example 300 seconds.
        int duration = plugin.getConfig().getInt("events.toxic-rain.duration", 300);
        this.totalDuration = duration;
        setSecondsRemaining(duration);
        damagePerSecond = plugin.getConfig().getDouble("events.toxic-rain.damage-per-second", 1.0);
        slownessLevel = plugin.getConfig().getInt("events.toxic-rain.slowness-level", 1);
        poisonEnabled = plugin.getConfig().getBoolean("events.toxic-rain.poison", true);

        world.setStorm(true);
        // Weather duration is in game ticks, so the default 300 seconds becomes 6000 ticks.
        world.setWeatherDuration(duration * 20);

        plugin.getMessageManager().broadcast("events.toxic-rain-start");

        for (Player p : world.getPlayers()) {
            p.showTitle(Title.title(
                    Component.text("§2§lTOXIC RAIN"),
                    Component.text("§aFind shelter immediately!"),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofSeconds(1))
            ));
            p.playSound(p.getLocation(), Sound.ENTITY_CREEPER_PRIMED, 1.0f, 0.5f);
            p.playSound(p.getLocation(), Sound.WEATHER_RAIN, 1.0f, 0.8f);

            plugin.getBossBarManager().showPermanent(p, "event",
                    "&2☣ Toxic Rain &8— &7" + formatTime(duration), 1.0f, BossBar.Color.GREEN);
        }
    }

    @Override
    public void tick() {
        if (!active || activeWorld == null) return;

        secondsRemaining--;
        // Float division gives 150 left of 300 as 0.5. A configured duration of 0 takes the 0
        // branch instead of dividing by zero.
        float progress = totalDuration > 0 ? (float) secondsRemaining / totalDuration : 0;

        for (Player p : activeWorld.getPlayers()) {
            // Bypass players are skipped entirely, so their bar is not updated and they take no
            // damage.
            if (p.hasPermission("syrinix.bypass.events")) continue;

            plugin.getBossBarManager().updateBar(p, "event",
                    "&2☣ Toxic Rain &8— &7" + formatTime(secondsRemaining), progress);

            if (p.isInRain()) {
                // The amplifier is zero-based, so slowness-level 1 gives amplifier 0. The 40-tick
                // (two second) effect is renewed while the player stays in the rain and wears off
                // soon after they find cover.
                p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, slownessLevel - 1, true, false));
                p.damage(damagePerSecond);
                // The check stops the 100-tick poison from restarting on every tick; it is applied
                // again only once the previous dose has run out.
                if (poisonEnabled && !p.hasPotionEffect(PotionEffectType.POISON)) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, true, false));
                }

                plugin.getMessageManager().sendActionBar(p, "&2☣ Toxic rain is harming you! Find shelter!");
            }
        }

        // Ending is handed to the event manager rather than calling onStop here.
        if (secondsRemaining <= 0) {
            plugin.getEventManager().stopCurrentEvent();
        }
    }

    @Override
    protected void onStop(World world) {
        world.setStorm(false);

        for (Player p : world.getPlayers()) {
            // Poison and slowness are removed whatever their source, not just those added by this
            // event.
            p.removePotionEffect(PotionEffectType.POISON);
            p.removePotionEffect(PotionEffectType.SLOWNESS);
            plugin.getBossBarManager().removeBar(p, "event");

            p.showTitle(Title.title(
                    Component.text("§a§lCLEAR SKIES"),
                    Component.text("§7The toxic rain has passed."),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofSeconds(1))
            ));
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.8f, 1.0f);
        }

        plugin.getMessageManager().broadcast("events.toxic-rain-end");

        // Award XP to all players in the world who survived
        for (Player p : world.getPlayers()) {
            // Every player in the world at the moment of stopping is rewarded, bypass players
            // included.
            plugin.getSkillManager().awardXp(p, "survival", 40.0);
            plugin.getPlayerDataManager().getPlayerData(p.getUniqueId()).incrementEventsSurvived();
        }
    }

    private String formatTime(int seconds) {
        // For example, 125 seconds gives "2m 5s" and 45 seconds gives "45s".
        int m = seconds / 60;
        int s = seconds % 60;
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }
}
